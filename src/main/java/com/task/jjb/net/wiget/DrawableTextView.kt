package com.task.jjb.net.wiget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView with an icon above its text, drawn at a fixed size whatever the image's own size; the
 * bottom tabs swap the icon through setDrawable.
 */
class DrawableTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setDrawable(drawable: Drawable) {
        // 24dp, which is 72 px at density 3.
        val size = (24 * resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, size, size)
        // setCompoundDrawables keeps the bounds set above, unlike the WithIntrinsicBounds variant.
        setCompoundDrawables(null, drawable, null, null)
    }
}
