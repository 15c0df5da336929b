package com.task.jjb.net.ui.activity.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that tells its listener when a scroll reaches the bottom or the top of the page, and of
 * every other scroll.
 */
class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    interface OnScrollChangeListener {
        fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // contentHeight is in CSS pixels; times density gives view pixels, e.g. 2000 × 3 = 6000.
        val pageHeight = contentHeight * resources.displayMetrics.density
        when {
            // The 1 px slack absorbs rounding. End is checked before top, so a page shorter than
            // the view reports end even at t = 0.
            t + height >= pageHeight - 1 -> listener?.onPageEnd(l, t, oldl, oldt)
            t == 0 -> listener?.onPageTop(l, t, oldl, oldt)
            else -> listener?.onScrollChanged(l, t, oldl, oldt)
        }
    }
}
