package com.task.jjb.net.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtils {

    /**
     * Draws the view into a new bitmap. A view not laid out yet is measured at its wanted size
     * first; a view that still has no size gives null.
     */
    fun convertViewToBitmap(view: View?): Bitmap? {
        // A null view gives null, not an empty bitmap.
        if (view == null) return null
        if (view.width == 0 || view.height == 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // Even after measuring, a view with nothing to draw can stay at 0, and Bitmap.createBitmap
        // throws on a zero width or height.
        if (view.width == 0 || view.height == 0) return null
        // ARGB_8888 keeps transparency at 4 bytes a pixel, so a 100 x 100 view takes 40,000 bytes.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
