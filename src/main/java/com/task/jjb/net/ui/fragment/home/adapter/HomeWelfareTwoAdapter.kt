/*
 * A RecyclerView adapter that reports Integer.MAX_VALUE rows so the list scrolls as if it were
 * endless. Each row it binds shows a random number from 1000 to 5000, followed by a fixed phrase.
 * A tap on a row passes the row view and its adapter position to an optional listener. The data
 * list is read only in getItemViewType, where it wraps positions; the row text does not come from
 * it.
 */
package com.task.jjb.net.ui.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.R

/**
 * 首页21
 * */
class HomeWelfareTwoAdapter : RecyclerView.Adapter<HomeWelfareTwoAdapter.HomeWelfareViewHolder> {

    private val context: Context
    private val data: List<String>
    private var listener: OnItemClickListener? = null

    constructor(context: Context, data: List<String>) : super() {
        this.context = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeWelfareTwoAdapter.HomeWelfareViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_welfare_two, parent, false)
        return HomeWelfareViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: HomeWelfareViewHolder, position: Int) {
        // A new number is drawn on every bind, so a row shows a different number each time it is
        // rebound. The range is inclusive at both ends.
        viewholder.textView.text = "${(1000..5000).random()} 邀请赚1元"
        // Without a listener set through setOnItemClickListener a tap does nothing.
        viewholder.itemView.setOnClickListener { listener?.setOnItemClickListener(viewholder.itemView, position) }
    }

    interface OnItemClickListener {
        fun setOnItemClickListener(view: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // 这里利用了求模运算符（也就是俗称的%取余数）
// 0%5 = 0，1%5 = 1，2%5 = 2，3%5 = 3，4%5 = 4，5%5 = 0，6%5 = 1......
        return super.getItemViewType(position % if (data.size <= 0) 1 else data.size)
    }

    override fun getItemCount(): Int {
        // The count does not depend on data.size.
        return Integer.MAX_VALUE
    }

    class HomeWelfareViewHolder : RecyclerView.ViewHolder {
        var textView: TextView
        var imageView: ImageView

        /**
         * Both child views are looked up once here and then reused on every bind.
         */
        constructor(itemView: View) : super(itemView) {
            textView = itemView.findViewById(R.id.item_welfare_tv)
            imageView = itemView.findViewById(R.id.item_welfare_iv)
        }
    }
}
