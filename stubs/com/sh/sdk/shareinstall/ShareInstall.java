// Stand-in for ShareInstall: no attribution service exists on this host, so every query answers with no parameters (null) on the main looper.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void getWakeUpParams(Intent intent, AppGetWakeUpListener listener) {
        main.post(() -> listener.onGetWakeUpFinish(null));
    }

    public void getInstallParams(AppGetInstallListener listener) {
        main.post(() -> listener.onGetInstallFinish(null));
    }
}
