/*
 * Converts between dp, sp and px using the display metrics of the given Context, and caches width,
 * height and density after the first read.
 */
package com.task.jjb.net.utils

import android.content.Context

/**
 * 屏幕相关的操作
 */
object ScreenUtils {

    /**
     * 0 means not yet read. The first getter to find 0 fills all three values from one
     * DisplayMetrics, so later calls ignore the Context passed in and any rotation change.
     */
    private var screenW: Int = 0
    private var screenH: Int = 0
    private var screenDensity: Float = 0.0f

    fun getScreenW(context: Context): Int {
        if (this.screenW == 0) {
            initScreen(context)
        }
        return screenW
    }

    fun getScreenH(context: Context): Int {
        if (this.screenH == 0) {
            initScreen(context)
        }
        return screenH
    }

    fun getScreenDensity(context: Context): Float {
        if (this.screenDensity == 0.0f) {
            initScreen(context)
        }
        return screenDensity
    }

    private fun initScreen(context: Context) {
        val resources = context.resources
        val metrics = resources.displayMetrics

        screenW = metrics.widthPixels
        screenH = metrics.heightPixels
        screenDensity = metrics.density
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = getScreenDensity(context)
        // Adding 0.5 before truncating rounds to the nearest value: at density 2.0, 10.3 dp gives
        // 20.6 + 0.5 = 21.1, which becomes 21.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = getScreenDensity(context)
        return (pxValue / scale + 0.5f).toInt()
    }

    fun dip2px(context: Context, d: Double): Int {
        // Reads density fresh on every call and bypasses the cache.
        val scale = context.resources.displayMetrics.density
        return (d * scale + 0.5f).toInt()
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    fun sp2px(context: Context, spValue: Float): Int {
        // scaledDensity includes the user's font-size setting, so the same sp value yields more
        // pixels when that setting is raised.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }
}
