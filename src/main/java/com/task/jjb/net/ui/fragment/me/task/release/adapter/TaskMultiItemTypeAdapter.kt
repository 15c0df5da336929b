/*
 * Shows one row for each entry in data.stepParams, giving position 0 a header row, the last
 * position a footer row and every other position a normal row. getItemViewType picks the type from
 * the position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder works
 * the type out again to set text and click toasts. Only the size of the step list is used; no
 * step's fields are read.
 */
package com.task.jjb.net.ui.fragment.me.task.release.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean

class TaskMultiItemTypeAdapter(private val context: Context, private val data: ReleaseTaskInfoBean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type ids that getItemViewType returns and both create and bind switch on; they must
     * stay distinct.
     */
    private var HEADER = 0
    private val NORMAL = 1
    private val FOOTER = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            HEADER -> {
                holder = HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_task_title, parent, false))
            }
            FOOTER -> {
                holder = FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_task_foot, parent, false))
            }
            else -> {
                holder = RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_type_one, parent, false))
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is tested first, so with one item that row is a header and there is no
        // footer. With three items the rows are header, normal and footer.
        return when (position) {
            0 -> {
                HEADER
            }
            itemCount - 1 -> {
                FOOTER
            }
            else -> {
                NORMAL
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty step list shows no rows, not even a header or footer.
        return data.stepParams.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        //判断 属于哪一个Type
        when (getItemViewType(position)) {
            HEADER -> {
                if (holder is HeaderViewHolder) {
                    holder.tv.text = "I am Header"
                    holder.tv.setOnClickListener { Toast.makeText(context, "I am Header", Toast.LENGTH_SHORT).show() }
                }
            }
            FOOTER -> {
                if (holder is FooterViewHolder) {
                    holder.tv.text = "I am Footer"
                }
            }
            else -> {
                // The is checks skip the binding if the holder's class does not match the type
                // worked out from the position.
                if (holder is RecyclerViewHolder) {
                    holder.textView.setOnClickListener { Toast.makeText(context, "click", Toast.LENGTH_SHORT).show() }
                }

            }
        }
    }

    inner class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * findViewById runs in the constructor, so the item_task_type_one layout must contain
         * task_title.
         */
        var textView: TextView = view.findViewById(R.id.task_title)
    }


    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The header layout must contain task_title, which is looked up once when the holder is
         * created.
         */
        var tv: TextView = view.findViewById(R.id.task_title)
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv: TextView = view.findViewById(R.id.task_foot)
    }
}
