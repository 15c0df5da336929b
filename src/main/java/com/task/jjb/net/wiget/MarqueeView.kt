package com.task.jjb.net.wiget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

/**
 * One-row list that keeps scrolling sideways by itself while it is on screen. Give it a horizontal
 * LinearLayoutManager and an InnerAdapter.
 */
class MarqueeView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val step = object : Runnable {
        override fun run() {
            // 2 px every 20 ms, about 100 px a second.
            scrollBy(2, 0)
            postDelayed(this, 20)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Started on attach and removed on detach, so the list scrolls only while it is on screen.
        postDelayed(step, 20)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    /**
     * Repeats the texts without end: position p shows data[p % data.size].
     */
    class InnerAdapter(private val data: List<String>, private val context: Context) :
        RecyclerView.Adapter<InnerAdapter.Holder>() {

        class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val textView = TextView(context)
            /**
             * Padding is in pixels.
             */
            textView.setPadding(20, 0, 20, 0)
            return Holder(textView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // With 3 texts, position 7 shows data[1].
            holder.textView.text = data[position % data.size]
        }

        /**
         * Int.MAX_VALUE items make the list look endless. An empty list gives 0, so the modulo
         * above never divides by zero.
         */
        override fun getItemCount(): Int = if (data.isEmpty()) 0 else Int.MAX_VALUE
    }
}
