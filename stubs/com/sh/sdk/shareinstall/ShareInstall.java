// Stand-in for ShareInstall: no attribution service exists on this host. The install parameters are the record the service
// would hold for this phone, taken from the setting shareinstall.install.params (JSON text such as {"npm":"101013"}, none
// when unset); wake-up queries answer with no parameters (null). Answers come on the main looper.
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
        String params = System.getProperty("shareinstall.install.params");
        main.post(() -> listener.onGetInstallFinish(params));
    }
}
