/*
 * Drives the settings screen, AboutActivity, as a signed-in user. Each test gets a fresh activity
 * from the @Before method, clicks one entry, and checks either a label or the Intent the click
 * started, read from the activity's shadow. The cache test writes a file into the cache directory
 * and then rebuilds the screen. The log-out test follows the started Intent into LoginActivity.
 */
package com.task.jjb.net.ui.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.login.LoginActivity;
import com.task.jjb.net.ui.activity.web.BaseWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Settings: version, cache size and clearing it, the protocol pages, about us, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Built after signing in, so the screen starts with a stored token.
     */
    private AboutActivity about;

    @Before
    public void open() {
        TestServer.signIn("i14-about");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsTheVersionNameHereAndInAboutUs() {
        // Here the version is prefixed with a lower-case v, while AboutWeActivity shows an
        // upper-case V for the same version.
        assertEquals("v1.0", text(about, R.id.about_version_code));
        about.findViewById(R.id.about_we).performClick();
        // getNextStartedActivity takes the Intent the click asked for; building AboutWeActivity
        // from it gives that screen the same extras a real launch would.
        Intent next = shadowOf(about).getNextStartedActivity();
        AboutWeActivity we = Robolectric.buildActivity(AboutWeActivity.class, next).setup().get();
        assertEquals("V1.0", text(we, R.id.about_we_code));
    }

    @Test
    public void opensTheProtocolAndPrivacyPages() {
        about.findViewById(R.id.about_user_agreement).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // The page address travels in the "url" extra of the Intent for BaseWebActivity.
        assertEquals("http://admin.portal.example/protocol.html", next.getStringExtra("url"));
        about.findViewById(R.id.about_user_privacy).performClick();
        assertEquals("http://admin.portal.example/secret.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void clearsTheCacheAfterConfirming() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(about.getCacheDir(), "img.tmp"))) {
            out.write(new byte[4096]);
        }
        // The screen is built again so its size label is measured after the file exists; the
        // instance from @Before measured the directory before the write.
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // 4096 bytes / 1024 = 4, shown with two decimals and the KB unit.
        assertEquals("4.00KB", text(about, R.id.about_cache_size));
        about.findViewById(R.id.about_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_save).performClick();
        // Advancing the main looper by 3.1 seconds lets work posted with a delay during clearing
        // run before the toast and the label are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // With nothing left, the label falls back to the byte unit with one decimal.
        assertEquals("0.0Byte", text(about, R.id.about_cache_size));
        assertEquals(0, about.getCacheDir().listFiles().length);
    }

    @Test
    public void logOutClearsTheTokenAndShowsLogin() {
        about.findViewById(R.id.about_exit).performClick();
        // Pressing the latest dialog's confirm button goes through with logging out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        // Each stored value must be an empty string rather than removed, because the default
        // passed here is null.
        assertEquals("", App.Companion.getSP().getString("token", null));
        assertEquals("", App.Companion.getSP().getString("id", null));
        assertEquals("", App.Companion.getSP().getString("code", null));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the screens under login are dropped.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.login).isShown());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
