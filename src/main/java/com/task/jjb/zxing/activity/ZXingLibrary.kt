package com.task.jjb.zxing.activity

import android.content.Context

import com.task.jjb.zxing.DisplayUtil

object ZXingLibrary {

    /**
     * 初始化屏幕参数 from the context's display; a null context leaves them unset.
     */
    fun initDisplayOpinion(context: Context?) {
        if (context == null) return
        // The values are read once. widthPixels and heightPixels follow the orientation at this
        // call.
        val dm = context.resources.displayMetrics
        DisplayUtil.density = dm.density
        DisplayUtil.densityDpi = dm.densityDpi
        DisplayUtil.screenWidthPx = dm.widthPixels
        DisplayUtil.screenHeightPx = dm.heightPixels
    }
}
