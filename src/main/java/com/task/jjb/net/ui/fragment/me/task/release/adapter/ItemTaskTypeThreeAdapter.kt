/*
 * Renders a task step whose step_type equals STEP_TYPE as a row showing its index and a picture
 * that Glide loads from imageHost joined to step_img.
 */
package com.task.jjb.net.ui.fragment.me.task.release.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

@Suppress("NAME_SHADOWING")
/**
 * 任务步骤图片类型
 */
class ItemTaskTypeThreeAdapter(private val context: Context) : ItemViewDelegate<ReleaseTaskInfoBean.StepParams> {
    /** The host of the step pictures, whose paths are relative. */
    private val imageHost = System.getProperty("jjb.image.url", "https://static.images.example")

    override fun isForViewType(item: ReleaseTaskInfoBean.StepParams?, position: Int): Boolean {
        return item != null && STEP_TYPE == item.step_type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_three
    }

    override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = position.toString()
        //获取图片view
        holder?.getView<ImageView>(R.id.item_type_icon)!!.let {
            //glide加载图片
            Glide.with(it.context)
                    .load(imageHost + t?.step_img)
                    .into(it)
            it.setOnClickListener { }
        }
    }

    companion object {
        //步骤类型STEP_TYPE == 1
        const val STEP_TYPE = 1
    }
}
