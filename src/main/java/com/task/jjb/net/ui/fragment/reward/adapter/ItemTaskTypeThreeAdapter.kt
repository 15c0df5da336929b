/*
 * Binds step rows whose stepType is 1 as a numbered caption with an image. convert loads stepImg
 * into the icon with Glide and opens it in an ImageDialog when tapped. Nothing is kept between
 * rows, so each bind sets its own click listener.
 */
package com.task.jjb.net.ui.fragment.reward.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.task.jjb.net.utils.ImageDialog
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeThreeAdapter(context: Context) :
    ItemViewDelegate<TaskInfoBean.StepParams> {
    private val context = context
    override fun isForViewType(item: TaskInfoBean.StepParams?, position: Int): Boolean {
        return item?.stepType == 1
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_three
    }

    override fun convert(holder: ViewHolder?, t: TaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = (position + 1).toString()
        holder?.getView<TextView>(R.id.item_type_title)?.text = t?.stepExplain

        holder?.getView<ImageView>(R.id.item_type_icon)!!.apply {

            Glide.with(context).load(t?.stepImg).into(this)

            this.setOnClickListener(object : View.OnClickListener{
                // The dialog gets the same URL the thumbnail loaded, which is the one from the
                // step bound when this listener was set.
                override fun onClick(v: View?) {
                    ImageDialog(context, t?.stepImg!!, true)
                }
            })

        };
    }
}
