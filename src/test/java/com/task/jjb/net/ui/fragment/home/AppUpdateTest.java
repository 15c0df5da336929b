/*
 * Starts the main screen with the server's release version set newer or equal, forced or optional,
 * and checks the update dialog, found by its progress bar. A forced newer version hides the close
 * icon, leaves the home list empty and, once the download reaches 100%, leaves no APK file and
 * starts no installer. An optional newer version lets home load and can be closed; an equal
 * version shows no dialog. @After puts the server back to version 1.0, not forced, so a raised
 * version never reaches the next test.
 */
package com.task.jjb.net.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.main.MainActivity;

import java.io.File;

import localserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's release check and the APK download it offers (the app's own version is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @After
    public void seedVersion() {
        TestServer.get().setReleaseVersion("1.0", "0");
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndTheDownloadedFileIsChecked() {
        ApiServer server = TestServer.get();
        TestServer.signIn("i18-update-newer");
        // 1.0.1 is newer than the app's 1.0, and the second argument "1" marks the update forced.
        server.setReleaseVersion("1.0.1", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> updateDialog() != null);

        Dialog update = updateDialog();
        assertEquals("修复已知问题\n优化体验", ((TextView) update.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // a forced update ("1") has no close icon and loads no home data behind it
        assertEquals(View.GONE, update.findViewById(R.id.dialog_fail).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.home_rv)).getChildCount());

        // Starts the download; both the percentage label and the bar must reach 100 before the
        // file is checked.
        update.findViewById(R.id.dialog_btn).performClick();
        TextView num = update.findViewById(R.id.dialog_num);
        TestServer.await(() -> "100%".equals(num.getText().toString()));
        TestServer.await(() -> ((ProgressBar) update.findViewById(R.id.dialog_pb)).getProgress() == 100);
        // the stand-in's file is no APK signed like this app: it is deleted, not handed to the installer
        assertFalse(new File(Environment.getExternalStorageDirectory(), "jjb.apk").exists());
        // Nothing was started on the application, so no install intent went out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The download button is visible again after the download ends.
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_btn).getVisibility());
    }

    @Test
    public void optionalUpdateLoadsHomeBehindAndCanBeClosed() {
        TestServer.signIn("i18-update-optional");
        // 1.1 with "0": newer than the app, but optional.
        TestServer.get().setReleaseVersion("1.1", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the dialog and home rows, showing that an optional offer does not hold
        // back home data.
        TestServer.await(() -> updateDialog() != null && ((ViewGroup) main.findViewById(R.id.home_rv)).getChildCount() > 0);
        Dialog update = updateDialog();
        // The close icon dismisses the dialog.
        update.findViewById(R.id.dialog_fail).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void equalServerVersionLoadsHomeWithoutOffer() {
        TestServer.signIn("i18-update-equal");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> ((ViewGroup) main.findViewById(R.id.home_rv)).getChildCount() > 0);
        // Waiting for home rows first gives the version check time to answer before the dialog is
        // looked for.
        assertNull(updateDialog());
    }

    private static Dialog updateDialog() {
        // The first showing dialog holding a view with the progress bar's id is taken as the
        // update dialog; null when none shows.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.dialog_pb) != null).findFirst().orElse(null);
    }
}
