/*
 * Checks that MyQrCode shows the invite code and renders a QR code that decodes to the stored
 * download link. It also checks that a long press saves the image into DCIM only after storage
 * permissions are granted.
 */
package com.task.jjb.net.ui.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.net.ui.fragment.invitation.Invites;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My QR code: the invite code, a QR code of the download link, saved as a picture on a long press. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest {

    @Test
    public void showsCodeAndQrOfTheDownloadLinkAndSavesItOncePermitted() throws Exception {
        String code = Invites.signIn("i13-qr");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The directory must exist so its file count can be taken before and after saving.
        assertTrue(dcim.mkdirs() || dcim.isDirectory());
        MyQrCode qr = Robolectric.buildActivity(MyQrCode.class).setup().get();

        assertEquals(code, ((TextView) qr.findViewById(R.id.qrcode_myCode)).getText().toString());
        ImageView image = qr.findViewById(R.id.qrcode_code);
        assertEquals(App.Companion.getSP().getString("download", ""), Invites.decodeQr(image));

        int before = dcim.list().length;
        // Without storage permission, the long press is not consumed and no file is written.
        assertFalse(image.performLongClick());
        assertEquals(before, dcim.list().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(image.performLongClick());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // After a granted long press, DCIM must hold one more file than before, and the first
        // listed file must be non-empty.
        File[] saved = dcim.listFiles();
        assertEquals(before + 1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
