package com.task.jjb.net.utils.recycleview

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Base of the home list holders. Holders that scroll on their own override startAuto and stopAuto;
 * the others keep these empty defaults.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are empty, so callers can call startAuto and stopAuto on any holder.
     */
    open fun startAuto() {
    }

    open fun stopAuto() {
    }
}
