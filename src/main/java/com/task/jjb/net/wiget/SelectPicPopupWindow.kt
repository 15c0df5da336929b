package com.task.jjb.net.wiget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Full-width popup for the bottom of the screen. Subclasses build its content in initView, which
 * runs from this constructor; a tap outside the content closes it.
 */
abstract class SelectPicPopupWindow(activity: Activity?) : PopupWindow(activity) {

    init {
        // initView runs before any subclass property initializer, so it must not read subclass
        // fields that have initializers; they are still at their defaults.
        contentView = initView()
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // On older platform versions the popup closes on an outside tap only when it has a
        // background drawable. A transparent one keeps the content's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    abstract fun initView(): View
}
