/*
 * Checks the app's web screens: each loads its url extra and shows its title extra, the help
 * screen and the movie fragment load fixed addresses, back walks the WebView history before
 * closing, and a failed load shows a retry view that gives way to the page once progress reaches
 * 100. open() builds the title-and-url intent the screens read, and assertPage compares a title
 * view with the last URL the WebView shadow recorded. Some screens show their title in base_title
 * and others in web_back, so assertPage takes the view id.
 */
package com.task.jjb.net.ui.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.net.ui.fragment.movie.MovieFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void eachPageOpensItsUrlWithItsTitle() {
        // Built without extras: the help screen uses its own fixed title and address.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertPage(help, R.id.base_title, "操作流程", "http://www.invite-site.example:9999/invite/#/invite");
        assertPage(open(NovelWebActivity.class, "小说", "https://novel.example/"), R.id.base_title, "小说", "https://novel.example/");
        assertPage(open(WebVideoActivity.class, "视频", "https://video.example/"), R.id.web_back, "视频", "https://video.example/");
        assertPage(open(XWWebAc.class, "游戏", "https://game.example/"), R.id.web_back, "游戏", "https://game.example/");

        // The fragment is hosted in a plain FragmentActivity and added under the content root.
        MovieFragment movie = new MovieFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, movie).commit();
        // commit() is asynchronous; idling the main looper runs the transaction so requireView()
        // has a view to return.
        ShadowLooper.idleMainLooper();
        assertEquals("http://videohub.example",
                shadowOf((WebView) movie.requireView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageHistoryThenCloses() {
        WebVideoActivity video = open(WebVideoActivity.class, "视频", "https://video.example/");
        WebView page = video.findViewById(R.id.webView);
        // The shadow's history starts empty; two pushes leave one earlier entry to go back to.
        shadowOf(page).pushEntryToHistory("https://video.example/");
        shadowOf(page).pushEntryToHistory("https://video.example/2");
        // The first back moves from the /2 entry to the first one and keeps the screen open.
        video.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("https://video.example/", page.getOriginalUrl());
        assertFalse(video.isFinishing());
        // With no earlier entry left, the same key finishes the activity.
        video.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(video.isFinishing());

        NovelWebActivity novel = open(NovelWebActivity.class, "小说", "https://novel.example/");
        WebView novelPage = novel.findViewById(R.id.webView);
        shadowOf(novelPage).pushEntryToHistory("https://novel.example/");
        shadowOf(novelPage).pushEntryToHistory("https://novel.example/1");
        // The title bar's back button takes the same history step as the back key.
        novel.findViewById(R.id.base_back).performClick();
        assertEquals("https://novel.example/", novelPage.getOriginalUrl());
        // Already at the first entry, the system back finishes the screen.
        novel.onBackPressed();
        assertTrue(novel.isFinishing());
    }

    @Test
    public void aRetryThatLoadsShowsThePageAgain() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = help.findViewById(R.id.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error goes straight to the client the screen
        // installed.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", page.getUrl());
        // Eight seconds of looper time let any delayed switch to the error view run.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, page.getVisibility());
        View badNet = help.findViewById(R.id.mTvCenterBadnet);
        assertEquals(View.VISIBLE, badNet.getVisibility());

        badNet.performClick();
        // Reporting progress 100 after the retry click marks the reload as finished.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // Four more seconds of looper time let delayed visibility changes run before they are
        // checked.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, badNet.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    private static <T extends Activity> T open(Class<T> screen, String title, String url) {
        // Every screen opened here reads its title and its address from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertPage(Activity screen, int titleView, String title, String url) {
        assertEquals(title, ((TextView) screen.findViewById(titleView)).getText().toString());
        // Robolectric's WebView fetches nothing, so the loaded address is read from the shadow's
        // record.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
