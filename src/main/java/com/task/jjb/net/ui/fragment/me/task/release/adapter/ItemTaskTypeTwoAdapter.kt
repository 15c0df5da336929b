/*
 * Renders a task step whose step_type equals STEP_TYPE as a row with a picture that Glide loads
 * from imageHost joined to step_img, plus a camera icon. Both icons get empty click listeners.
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
//任务类型STEP_TYPE == 4
class ItemTaskTypeTwoAdapter(private val context: Context) : ItemViewDelegate<ReleaseTaskInfoBean.StepParams> {

    /** The host of the step pictures, whose paths are relative. */
    private val imageHost = System.getProperty("jjb.image.url", "https://static.images.example")

    override fun isForViewType(item: ReleaseTaskInfoBean.StepParams?, position: Int): Boolean {
        return item != null && STEP_TYPE == item.step_type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_two
    }

    override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)
        // Both icons are fetched with !!, so the layout must hold item_type_icon and
        // item_type_camera or the bind throws.
        holder?.getView<ImageView>(R.id.item_type_icon)!!.let {
            Glide.with(it.context)
                    .load(imageHost + t?.step_img)
                    .into(it)
            it.setOnClickListener { }
        }
        holder?.getView<ImageView>(R.id.item_type_camera)!!.setOnClickListener { }
    }

    companion object {
        const val STEP_TYPE = 4
    }
}
