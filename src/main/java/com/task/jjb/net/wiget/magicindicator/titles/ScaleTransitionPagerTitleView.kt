package com.task.jjb.net.wiget.magicindicator.titles

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Pager title that grows to full size while its page comes in and shrinks to minScale while it
 * goes out, on top of the colour blend.
 */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    private val minScale = 0.75f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // enterPercent runs from 0 to 1, which gives a scale from 0.75 to 1. For example, 0.5
        // gives 0.75 + 0.25 × 0.5 = 0.875.
        scaleX = minScale + (1f - minScale) * enterPercent
        // The height follows the width so the text keeps its proportions.
        scaleY = scaleX
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // This mirrors onEnter: leavePercent 0 gives 1, 0.5 gives 0.875 and 1 gives minScale.
        scaleX = 1f + (minScale - 1f) * leavePercent
        scaleY = scaleX
    }
}
