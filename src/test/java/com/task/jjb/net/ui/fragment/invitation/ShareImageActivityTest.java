/*
 * Signs in, grants the storage permissions and makes sure the DCIM folder exists, then opens the
 * poster screen. It checks the poster's code and that its QR image decodes to the stored download
 * link. It saves the poster twice through the share board and checks a .jpg is written. It then
 * checks that two WeChat targets report success, one through a log line and one through a toast.
 */
package com.task.jjb.net.ui.fragment.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share poster: invite code and QR code of the download link, saved as a picture and shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Test
    public void posterShowsCodeAndQrIsSavedTwiceAndShared() throws Exception {
        String code = Invites.signIn("i13-share");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs returns false when the folder already exists, so isDirectory covers a second run.
        assertTrue(dcim.mkdirs() || dcim.isDirectory());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();

        View poster = ((ViewGroup) share.findViewById(R.id.share_rv)).getChildAt(0);
        assertEquals("邀请码：" + code, ((TextView) poster.findViewById(R.id.item_share_invitation_code)).getText().toString());
        // decodeQr reads the ImageView's bitmap back with zxing, so the drawn image itself is
        // checked, not only a stored string.
        assertEquals(App.Companion.getSP().getString("download", ""), Invites.decodeQr(poster.findViewById(R.id.item_share_QR)));

        // Each of the two saves through item index 3 must show the success toast, so a second save
        // after the first must succeed too.
        for (int i = 0; i < 2; i++) {
            share.findViewById(R.id.share_btn).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3); // 下载
            assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        }
        // Only .jpg files in DCIM count, and the first one listed must be non-empty.
        File[] saved = dcim.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertTrue(saved.length > 0 && saved[0].length() > 0);

        share.findViewById(R.id.share_btn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // WEIXIN
        // Idling the main looper runs any callback the share posted before the log is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("wechat").stream().anyMatch(l -> l.msg.equals("WEIXIN 分享成功啦")));
        share.findViewById(R.id.share_btn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // WEIXIN_FAVORITE
        ShadowLooper.idleMainLooper();
        // The favourite target reports through a toast instead of the wechat log tag.
        assertEquals("WEIXIN_FAVORITE 收藏成功啦", ShadowToast.getTextOfLatestToast());
    }
}
