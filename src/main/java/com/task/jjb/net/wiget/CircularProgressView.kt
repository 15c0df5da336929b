package com.task.jjb.net.wiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring that fills clockwise from the top in the share progress / maxProgress.
 */
class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    var maxProgress = 100
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The stroke is 4dp, which is 12 px at density 3.
        strokeWidth = 4 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by half the stroke, so the ring is not clipped at the view's edges.
        val inset = paint.strokeWidth / 2
        val oval = RectF(inset, inset, width - inset, height - inset)
        paint.color = Color.LTGRAY
        // The full grey ring is the track under the progress arc.
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF9253")
        // -90 degrees starts at the top. For example, progress 25 of 100 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(oval, -90f, 360f * progress / maxProgress, false, paint)
    }
}
