/*
 * Binds welfare ranking entries into a RecyclerView that repeats them endlessly. getItemCount
 * reports Int.MAX_VALUE for a non-empty list, and both onBindViewHolder and getItemViewType reduce
 * the adapter position modulo data.size, so position 7 with 3 entries shows entry 1. Each row
 * shows a nickname, a rank and an avatar loaded through setCenterCrop.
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
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.utils.setCenterCrop

class HomeWelfareOneAdapter(
    private val context: Context,
    private val data: List<IndexBean.Welfare.Ranking>
) : RecyclerView.Adapter<HomeWelfareOneAdapter.HomeWelfareViewHolder>() {

    class HomeWelfareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var textView: TextView
        lateinit var num: TextView
        lateinit var imageView: ImageView

        init {
            textView = itemView.findViewById(R.id.item_welfare_tv)
            num = itemView.findViewById(R.id.item_welfare_num)

            imageView = itemView.findViewById(R.id.item_welfare_iv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeWelfareViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_welfare, parent, false)
        return HomeWelfareViewHolder(view)
    }


    override fun onBindViewHolder(viewholder: HomeWelfareViewHolder, position: Int) {
        // Wraps the position onto data; an empty list has no rows, so this never divides by zero.
        val i = position % data.size
        // An entry with an empty nickname and userId "0" is shown as a fixed placeholder, with
        // fixed name text, rank "1" and a fixed image address, in place of its own fields.
        if (data[i].nickname.equals("") && data[i].userId.equals("0")) {
            viewholder.textView.text = "示例应用"
            viewholder.num.text = "1"
            setCenterCrop(context, "https://static.sampleapp.example/logo/256.png", viewholder.imageView, 50f)
        } else {
            viewholder.textView.text = data[i].nickname
            // The rank text is taken as-is from the rangking field.
            viewholder.num.text = data[i].rangking
            setCenterCrop(context, data[i].headimgurl, viewholder.imageView, 50f)
        }
    }

    /**
     * Falls back to a divisor of 1 when the list is empty, so the modulo cannot divide by zero.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position % (if (data.size > 0) data.size else 1))
    }

    // Practically endless list; positions wrap around the data
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else Int.MAX_VALUE
    }
}
