/*
 * Opens the news reader with a URL, titles and a news id, scrolls its WebView to claim the reading
 * reward, and checks that the reward toast and the server balance change exactly once. A second,
 * longer scroll is followed by about 300 ms of main-looper idling, giving a repeated claim time to
 * show a second toast.
 */
package com.task.jjb.net.ui.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {

    @Test
    public void readingToTheEndClaimsTheRewardOnceAndShowsTheIncome() throws InterruptedException {
        // The server's id for this user, used to read the balance directly from the server.
        int userId = Integer.parseInt(TestServer.signIn("i16-news-read").getUserInfo().getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class)
                .putExtra("url", "https://static.app.example/news/n101").putExtra("title", "本地新闻")
                .putExtra("news_id", "n101").putExtra("news_title", "今日要闻").putExtra("news_desc", "今日要闻摘要");
        NewsWebActivity screen = Robolectric.buildActivity(NewsWebActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        assertEquals("本地新闻", ((TextView) screen.findViewById(R.id.base_title)).getText().toString());
        // The shadow records the requested URL, so this proves the url extra reached loadUrl.
        assertEquals("https://static.app.example/news/n101", shadowOf(page).getLastLoadedUrl());

        // The first scroll claims the reward; the toast comes after the server answers, hence the
        // wait below.
        page.scrollTo(0, 400);
        TestServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("阅读成功获得奖励0.01元", ShadowToast.getTextOfLatestToast());
        // Read from the server rather than the screen, so this proves the claim was recorded.
        assertEquals("0.01", TestServer.get().balance(userId));

        page.scrollTo(0, 800);
        // Thirty rounds of idling with 10 ms sleeps, about 300 ms in all, let any second claim
        // finish and toast before the count is checked.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
