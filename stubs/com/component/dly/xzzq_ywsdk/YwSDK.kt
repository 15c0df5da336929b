// Stand-in for the Yw task-wall SDK's YwSDK: no task wall exists on this host; init only records that it ran.
package com.component.dly.xzzq_ywsdk

import android.app.Application

object YwSDK {
    private var initialised = false

    fun init(application: Application, appSecret: String, appId: String, mediaUserId: String, oaid: String?) {
        initialised = true
    }

    fun checkInit(): Boolean = initialised

    fun refreshMediaUserId(mediaUserId: String) {
    }
}
