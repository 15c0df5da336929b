package com.task.jjb.net.wiget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Thin bar along the top of a web page showing load progress from 0 to 100. setNormalProgress jumps
 * to a value; setCurProgress moves to it over a duration and then calls the listener.
 */
class HProgressBarLoading(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnEndListener {
        fun onEnd()
    }

    private val paint = Paint().apply { color = Color.parseColor("#FF9253") }
    private var progress = 0
    private var animator: ValueAnimator? = null

    fun setNormalProgress(progress: Int) {
        // A running animation is cancelled, so it cannot overwrite this jump, and its onEnd is not
        // called.
        animator?.cancel()
        this.progress = progress
        invalidate()
    }

    /**
     * onEnd comes after the animation has run, never from within this call.
     */
    fun setCurProgress(progress: Int, duration: Long, listener: OnEndListener) {
        animator?.cancel()
        // The animation starts from the current value, so after a cancel the bar moves on from
        // where it stopped.
        animator = ValueAnimator.ofInt(this.progress, progress).apply {
            this.duration = duration
            addUpdateListener {
                this@HProgressBarLoading.progress = it.animatedValue as Int
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                // One flag per animation, so a cancel affects only that animation's listener.
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled ValueAnimator also calls onAnimationEnd. This flag keeps onEnd
                    // from firing then.
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) listener.onEnd()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Width 1080 at progress 50 fills 540 px. Dividing by 100f keeps the fraction.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
