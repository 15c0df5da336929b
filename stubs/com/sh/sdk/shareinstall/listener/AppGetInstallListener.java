// Stand-in for ShareInstall's AppGetInstallListener: receives the install parameters (JSON text or null).
package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {
    void onGetInstallFinish(String info);
}
