/*
 * Checks that a download-complete broadcast sent through MainActivity starts an install viewer
 * only once the DownloadManager reports the download as successful. The test enqueues a download
 * through DownloadManagerUtil. It first broadcasts completion while the request is still pending
 * and expects no started activity. It then marks the shadowed request successful and broadcasts
 * the same intent again.
 */
package com.task.jjb.net.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.task.jjb.TestServer;
import com.task.jjb.net.utils.download.DownloadManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The download-complete receiver MainActivity registers opens the installer for a finished system download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void finishedDownloadOpensTheInstallerAndAnUnfinishedOneNothing() {
        TestServer.signIn("i18-download-receiver");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the activities started during setup, so the later getNextStartedActivity calls
        // see only what the broadcasts start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long id = new DownloadManagerUtil(main).download(TestServer.get().url() + "/apk/app-release.apk", "jjb", "jjb");
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        main.sendBroadcast(complete);
        // Idling the main looper lets the registered receiver handle the broadcast before the
        // assertion runs.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // This status change is the only difference between the two broadcasts, so the second
        // broadcast alone must launch the installer.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(complete);
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data must be the same Uri that the manager reports for this download id.
        assertEquals(manager.getUriForDownloadedFile(id), install.getData());
    }
}
