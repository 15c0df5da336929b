package com.task.jjb.net.utils

import android.util.Log

/**
 * 日志
 */
object Logger {

    // A null message (a Java value) is logged as "null".
    fun e(tag: String, msg: String?) {
        // Log.e needs a non-null message, and toString turns null into "null".
        Log.e(tag, msg.toString())
    }
}
