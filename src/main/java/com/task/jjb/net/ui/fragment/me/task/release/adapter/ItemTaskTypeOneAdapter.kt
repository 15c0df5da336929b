package com.task.jjb.net.ui.fragment.me.task.release.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Delegate for step_type 3; shows the step image loaded by Glide.
 */
class ItemTaskTypeOneAdapter(val context: Context) : ItemViewDelegate<ReleaseTaskInfoBean.StepParams> {

    /** The host of the step pictures, whose paths are relative. */
    private val imageHost = System.getProperty("jjb.image.url", "https://static.images.example")

    override fun isForViewType(item: ReleaseTaskInfoBean.StepParams?, position: Int): Boolean {
        return item != null && STEP_TYPE == item.step_type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_one
    }

    override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = position.toString()

        // The !! throws if the holder is null or the layout lacks item_type_icon.
        holder?.getView<ImageView>(R.id.item_type_icon)!!.let {
            // step_img is treated as a path appended to the image host, so it must start with a
            // slash or the host joins it directly.
            Glide.with(it.context)
                    .load(imageHost + t?.step_img)
                    .into(it)
            it.setOnClickListener { }
        }
    }

    companion object {
        const val STEP_TYPE = 3
    }
}
