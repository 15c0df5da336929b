/*
 * Hosts the movie fragment in a bare support activity and drives its web view's callbacks directly
 * through Robolectric shadows. A load error must hide the page behind the bad-network view, and a
 * click on that view followed by a finished load must bring the page back.
 */
package com.task.jjb.net.ui.fragment.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.task.jjb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The movie page: a web page with a progress bar and a bad-network text to retry with. */
@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest {

    @Test
    public void pageHiddenByALoadErrorShowsAgainWhenTheRetryLoads() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MovieFragment()).commit();
        // Idling the main looper runs the pending fragment commit, so the layout is inflated
        // before the two lookups below; run earlier, both would return null.
        ShadowLooper.idleMainLooper();
        WebView web = host.findViewById(R.id.webView);
        View badNet = host.findViewById(R.id.mTvCenterBadnet);

        // The error is fed straight into the client the fragment installed on its web view, so no
        // real network is touched.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", "http://videohub.example");
        // Ten seconds of looper time lets anything the error handler posted with a delay run
        // before the visibilities are read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, badNet.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());

        badNet.performClick();
        // Progress 100 after the click plays the part of the reload finishing; the page is then
        // expected visible and the bad-network text invisible, not gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, badNet.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
