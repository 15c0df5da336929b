// Stand-in for ShareInstall's AppGetWakeUpListener: receives the wake-up parameters (JSON text or null).
package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String info);
}
