/*
 * Gives the game container two vibration calls, a 15 ms buzz and a 400 ms buzz, each checking the
 * VIBRATE permission first. With permission, it vibrates and reports status 0 at once. Without it,
 * the call is packaged as a pending invocation and handed to the container's permission request.
 */
package com.vallavan.lib.leto.api.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.api.PendingApiInvocation;
import com.galrenex.leto.game.base.interfaces.IApiCallback;

@LetoApi(names = {"vibrateShort", "vibrateLong"})
public class VibratorModule extends AbsModule {

    public VibratorModule(Context context) {
        super(context);
    }

    // Vibrates for 15 milliseconds. The param string is ignored, and success is reported as soon
    // as vibrate is called.
    public void vibrateShort(String event, String param, IApiCallback callback) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(15);
            callback.onResult(packageResultData(event, 0, null));
        } else {
            // No callback result is sent here; the container receives the call with its event,
            // params and callback, along with the VIBRATE permission to request.
            PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
            pendingApiInvocation.event = event;
            pendingApiInvocation.params = param;
            pendingApiInvocation.callback = callback;

            mLetoContainer.onPermissionRequested(new String[]{
                Manifest.permission.VIBRATE},
                pendingApiInvocation);
        }
    }

    // Same flow as vibrateShort, with a 400 millisecond vibration.
    public void vibrateLong(String event, String param, IApiCallback callback) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            callback.onResult(packageResultData(event, 0, null));
        } else {
            PendingApiInvocation pendingApiInvocation = new PendingApiInvocation();
            pendingApiInvocation.event = event;
            pendingApiInvocation.params = param;
            pendingApiInvocation.callback = callback;

            mLetoContainer.onPermissionRequested(new String[]{
                Manifest.permission.VIBRATE},
                pendingApiInvocation);
        }

    }
}
