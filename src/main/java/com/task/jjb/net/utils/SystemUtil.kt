package com.task.jjb.net.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * 设备信息: needs the phone state permission; device ids can be read up to Android 9.
 */
object SystemUtil {

    /**
     * true when no SIM card is in the phone.
     */
    fun getSIM(context: Context): Boolean {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only SIM_STATE_ABSENT counts. Unknown, locked or not-ready states give false.
        return manager.simState == TelephonyManager.SIM_STATE_ABSENT
    }

    /**
     * IMEI of the phone, "" when there is none.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Without the phone state permission this call throws. The annotation only quiets lint.
        return manager.deviceId ?: ""
    }

    /**
     * The id of the second SIM slot, "" when there is none.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEITwo(context: Context): String {
        // getDeviceId with a slot index exists only from API 23, so older devices get "" without
        // calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return ""
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Index 1 is the second slot. A null result becomes "".
        return manager.getDeviceId(1) ?: ""
    }
}
