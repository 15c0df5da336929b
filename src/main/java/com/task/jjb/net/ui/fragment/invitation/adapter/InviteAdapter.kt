/*
 * Feeds a RecyclerView an effectively endless run of rows. Each row is inflated from the welfare
 * item layout and filled with a fresh random invite label. Taps go to the listener registered
 * through setOnItemClickListener, which receives the row view and its adapter position.
 */
package com.task.jjb.net.ui.fragment.invitation.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.R

class InviteAdapter(private val context: Context, private val data: List<String>) : RecyclerView.Adapter<InviteAdapter.HomeWelfareViewHolder>() {

    private var listener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeWelfareViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_welfare_two, parent, false)
        return HomeWelfareViewHolder(view)
    }

    /**
     * Reports Int.MAX_VALUE so the list scrolls practically without end, whatever the size of
     * data.
     */
    override fun getItemCount() = Int.MAX_VALUE

    override fun onBindViewHolder(viewholder: HomeWelfareViewHolder, position: Int) {
        // The text is rebuilt on every bind, so a recycled row shows a new number from 1000 to
        // 5000 inclusive.
        viewholder.textView.text = "${(1000..5000).random()} 邀请赚1元"
        // The position is captured at bind time, and setOnItemClickListener must have been called
        // before any row is clicked.
        viewholder.itemView.setOnClickListener { listener!!.setOnItemClickListener(viewholder.itemView, position) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class HomeWelfareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.item_welfare_tv)
        var imageView: ImageView = itemView.findViewById(R.id.item_welfare_iv)
    }

    override fun getItemViewType(position: Int): Int {
        val dataSize = data.size
        // Folds the position into the data range, so size 3 and position 7 give 1; an empty list
        // uses 1 to avoid modulo by zero.
        return super.getItemViewType(position % if (dataSize > 0) dataSize else 1)
    }

    interface OnItemClickListener {
        fun setOnItemClickListener(view: View, position: Int)
    }

}
