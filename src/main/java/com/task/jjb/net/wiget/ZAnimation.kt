package com.task.jjb.net.wiget

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

/**
 * Turns a view about its vertical centre line, like a coin spinning on its edge: one full turn per
 * second.
 */
class ZAnimation : Animation() {
    private var centerX = 0f
    private var centerY = 0f

    init {
        duration = 1000
        interpolator = LinearInterpolator()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        // The centre comes from the view's own size, so the turn pivots on its middle and not on
        // its left edge.
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val angle = 2 * Math.PI * interpolatedTime
        // Only the width is scaled, by cos of the angle. At 0.25 the factor is cos(π/2) = 0, so
        // the view is seen edge-on. At 0.5 it is -1, so the view is mirrored. At 1 it is back to
        // full width.
        t.matrix.setScale(Math.cos(angle).toFloat(), 1f, centerX, centerY)
    }
}
