package com.task.jjb.net.utils

import android.content.Context

object ObtainVersion {

    /**
     * 获取当前应用的版本名, as the manifest's versionName gives it.
     */
    fun getVersionName(context: Context?): String {
        // This throws on a null context. Flags 0 ask for no extra package data.
        val info = context!!.packageManager.getPackageInfo(context.packageName, 0)
        return info.versionName ?: ""
    }
}
