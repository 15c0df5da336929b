/*
 * Drives AdManager's task page under Robolectric against a local ad server. The test opens the
 * page from the intent the host activity started. It checks the title, the signed URL and the
 * WebView settings. It then waits for the share ids that the page fetches in the background. Last,
 * it feeds an mdsdk action URL to the page's WebViewClient and checks the share popup, its fields
 * and the downloaded image. waitFor lets background answers that are posted to the main looper
 * run.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drabevia.sdk.mduisdk.customview.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import localserver.AdServer;

/** The task page as AdManager opens it: title, signed page URL, share ids from the ad server, share popup. */
@RunWith(RobolectricTestRunner.class)
public class WechatTaskWebViewActivityTest {
    private AdServer server;

    @Before
    public void startServer() {
        // Port 0 takes any free port, so the API URL property is built from the address the server
        // reports.
        server = AdServer.start(0);
        System.setProperty("mdui.api.url", server.url() + "/api/");
    }

    @After
    public void stopServer() {
        // Clearing the property keeps later tests from reaching a server that has already stopped.
        System.clearProperty("mdui.api.url");
        server.stop();
    }

    @Test
    public void opensTaskPageAndSharesWhatThePageGives() throws Exception {
        // The server is set to answer with this share id and a moment flag of 1, which the test
        // later expects in SdkUtils.
        server.setShareAppIds("wx5e1a7c0ffee12345", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance(host).init(host, "cid42", "user7", "secret");
        AdManager.getInstance(host).openWeChatTaskSetList(host);
        // AdManager starts the page from the host, so the captured intent carries exactly the
        // extras the page gets in the app.
        Intent intent = shadowOf(host).getNextStartedActivity();
        WechatTaskWebViewActivity page = Robolectric.buildActivity(WechatTaskWebViewActivity.class, intent).setup().get();

        assertEquals("微信聚合任务", ((TitleBar) page.findViewById(R.id.titlebar)).getTitle());
        WebView webView = page.findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Only the start of the URL is fixed up to deviceid, so only that prefix is compared. The
        // sign and sdkversion parts are checked by position in the next assert.
        assertTrue(loaded, loaded.startsWith("http://minih5.adsdk.example/#/?api_host=http://ad.adsdk.example/api/&&cid=cid42&cuid=user7&deviceid="));
        assertTrue(loaded, loaded.contains("&sign=") && loaded.endsWith("&sdkversion=" + AdManager.SDK_VERSION));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertFalse(webView.getSettings().getAllowFileAccess());

        // The share ids come in a background answer, so the test polls until SdkUtils holds them.
        waitFor(() -> "wx5e1a7c0ffee12345".equals(SdkUtils.wechatShareId));
        assertEquals(1, SdkUtils.momentShareEnabled);

        // The page asks for the share popup; its image URL comes twice encoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 6x4 size is unusual, so the popup's bitmap size later proves that it was decoded
        // from this poster.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.putImage("poster.png", png.toByteArray());
        String params = "type=showShare&appId=wxapp&miniProgramId=gh_task&jumptype=0"
                + "&shareTitle=" + URLEncoder.encode("一起做任务", "UTF-8")
                + "&shareEnterPath=" + URLEncoder.encode("pages/index?from=share", "UTF-8")
                + "&shareImg=" + URLEncoder.encode(URLEncoder.encode(image, "UTF-8"), "UTF-8");
        // A true result means the page handled the mdsdk scheme itself and did not load it as a
        // page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mdsdk://action?" + params));

        assertTrue(page.popupWindow.isShowing());
        View popup = page.popupWindow.getContentView();
        // The moment row is visible because the server reported a moment flag of 1.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_moment).getVisibility());
        assertEquals("一起做任务", page.shareInfo.getShareTitle());
        assertEquals("pages/index?from=share", page.shareInfo.getShareEnterPath());
        assertEquals(image, page.shareInfo.getShareImg());
        ImageView background = popup.findViewById(R.id.iv_background);
        // The poster is downloaded in the background, so the test waits for the drawable before
        // reading its size.
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all. Each round idles the
     * main looper so posted callbacks can run. The final check fails with "timed out" if the
     * condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
