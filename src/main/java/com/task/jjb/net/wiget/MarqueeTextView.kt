package com.task.jjb.net.wiget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * One-line notice whose text runs from right to left and starts again once it has left the view;
 * speed is the number of pixels it moves per step.
 */
class MarqueeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    var speed = 1

    private val step = object : Runnable {
        override fun run() {
            // Measured at every step, so a text change takes effect without a restart.
            val textWidth = paint.measureText(text.toString()).toInt()
            // Once scrolled past the text's full width, the text restarts at -width and enters
            // from the right edge.
            scrollTo(if (scrollX > textWidth) -width else scrollX + speed, 0)
            // One step every 30 ms, so speed 1 moves about 33 px a second.
            postDelayed(this, 30)
        }
    }

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(step, 30)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }
}
