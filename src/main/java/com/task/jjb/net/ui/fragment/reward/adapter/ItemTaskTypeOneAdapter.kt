/*
 * Binds step rows whose stepType is 3 as image rows whose long-press behaviour depends on isJoin.
 * convert loads stepImg into the icon with Glide, and shows the item_type_icon_bg overlay only
 * while isJoin is "0". The long-press listener reads isJoin when pressed, so a change made through
 * isType reaches rows already on screen at once. The overlay's visibility changes only when rows
 * are bound again.
 */
package com.task.jjb.net.ui.fragment.reward.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeOneAdapter(context: Context, isJoin: String) :
    ItemViewDelegate<TaskInfoBean.StepParams> {
    var context: Context? = context
    var isJoin: String? = isJoin

    var myInterface: MyInterface? = null
    fun setListener(myInterface: MyInterface?) {
        this.myInterface = myInterface
    }

    fun isType(isJoin: String) {
        this.isJoin = isJoin
    }


    interface MyInterface {
        fun onLongClick(view: View, position: Int, url: String)
    }

    override fun isForViewType(item: TaskInfoBean.StepParams?, position: Int): Boolean {
        return item?.stepType == 3
    }

    override fun getItemViewLayoutId(): Int {
//        识别预览图
        return R.layout.item_task_type_one
    }

    override fun convert(holder: ViewHolder?, t: TaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = (position).toString()
        holder?.getView<TextView>(R.id.item_type_title)?.text = t?.stepExplain

        holder?.getView<ImageView>(R.id.item_type_icon)!!.apply {


            Glide.with(context).load(t?.stepImg).into(this)

            setOnLongClickListener(object : View.OnLongClickListener{
                // While isJoin is "0", the press is consumed and nothing is reported. Otherwise
                // the listener gets the view, position and image URL, and returning false leaves
                // the press unconsumed.
                override fun onLongClick(v: View?): Boolean {
                    if (isJoin == "0") {
                        return true
                    } else {
                        myInterface?.onLongClick(v!!, position, t?.stepImg!!);
                    }

                    return false
                }
            })

        }

        holder?.getView<TextView>(R.id.item_type_icon_bg)!!.apply {
            setVisibility(if (isJoin == "0") {
                View.VISIBLE
            } else {
                View.GONE
            })
        }
    }

}
