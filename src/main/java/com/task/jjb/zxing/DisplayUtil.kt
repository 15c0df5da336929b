/*
 * Holds the screen metrics and converts dp to px.
 */
package com.task.jjb.zxing

import android.content.Context

/**
 * 屏幕参数: filled once by ZXingLibrary.initDisplayOpinion.
 */
object DisplayUtil {
    var screenWidthPx = 0
    var screenHeightPx = 0
    var density = 0f
    var densityDpi = 0

    /**
     * Adding 0.5 rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 5.
     */
    fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
