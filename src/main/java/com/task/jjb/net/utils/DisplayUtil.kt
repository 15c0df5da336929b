package com.task.jjb.net.utils

import android.content.Context
import android.net.ConnectivityManager

object DisplayUtil {

    /**
     * 是否有网络连接
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives false both when there is no active network and when the active one is not
        // connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds half up: 3dp at density 1.5 is 4.5, which gives 5.
        return (dpValue * scale + 0.5f).toInt()
    }
}
