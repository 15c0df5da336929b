package com.task.jjb.net.ui.fragment.invitation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.task.jjb.App;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Test helper for the invitation tests: a signed-in user with what the app stores, and invited friends. */
public final class Invites {
    /**
     * The class holds static helpers only.
     */
    private Invites() {
    }

    /**
     * Signs in, then hands the user info to LoginActivity as its presenter does, which stores
     * "inviteCode" and "download"; returns the invite code.
     */
    public static String signIn(String wxCode) {
        TestServer.signIn(wxCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // blockingFirst waits for the user info, so the values are stored before this returns.
        login.getUserInfo(App.Companion.getInstance().getUserInfo(new HashMap<>()).blockingFirst());
        // This is an empty string when no code was stored.
        return App.Companion.getSP().getString("inviteCode", "");
    }

    /**
     * Each friend signs in and binds the invite code through the app's doBindInviteCode call;
     * returns the friends' nicknames.
     */
    public static List<String> invite(String inviteCode, String... friendWxCodes) {
        List<String> nicknames = new ArrayList<>();
        for (String friend : friendWxCodes) {
            // Each friend becomes the signed-in user, so after the loop the last friend is still
            // signed in.
            nicknames.add(TestServer.signIn(friend).getUserInfo().getNickname());
            Map<String, String> form = new HashMap<>();
            form.put("invite_code", inviteCode);
            // The bind finishes before the next friend signs in.
            App.Companion.getInstance().doBindInviteCode(form).blockingFirst();
        }
        return nicknames;
    }

    /** The text of the QR code an ImageView shows, read back with zxing core. */
    public static String decodeQr(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // There is one ARGB int per pixel, row by row, with a stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // zxing throws NotFoundException when no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
