package com.task.jjb.net.utils

import android.content.Context

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 穿山甲: init once when the app starts, then get() the ad manager.
 */
object TTAdManagerHolder {

    /**
     * Use this only after init has run.
     */
    fun get(): TTAdManager = TTAdSdk.getAdManager()

    fun init(context: Context) {
        TTAdSdk.init(context, buildConfig(context))
    }

    private fun buildConfig(context: Context): TTAdConfig {
        // The app name sent is the app's label. SDK debug logging is off.
        return TTAdConfig.Builder()
            .appId("YOUR_TT_APP_ID")
            .appName(context.applicationInfo.loadLabel(context.packageManager).toString())
            .debug(false)
            .build()
    }
}
