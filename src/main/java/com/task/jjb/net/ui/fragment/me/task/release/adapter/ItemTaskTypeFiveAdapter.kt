/*
 * Renders a task step whose step_type equals STEP_TYPE as a row showing its index, its explanation
 * text and a button that opens step_img through an ACTION_VIEW intent. The list calls
 * isForViewType for each item, inflates getItemViewLayoutId for the items this delegate claims,
 * then calls convert to fill the row and wire the button.
 */
package com.task.jjb.net.ui.fragment.me.task.release.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

@Suppress("NAME_SHADOWING")
class ItemTaskTypeFiveAdapter(private val context: Context) : ItemViewDelegate<ReleaseTaskInfoBean.StepParams> {

    override fun isForViewType(item: ReleaseTaskInfoBean.StepParams?, position: Int): Boolean {
        return item != null && STEP_TYPE == item.step_type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_five
    }

    override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
        // The adapter position is shown unchanged, so the first row reads 0.
        holder?.getView<TextView>(R.id.item_type_position)?.text = position.toString()
        holder?.getView<TextView>(R.id.item_type_text)?.text = t?.step_explain
        holder?.getView<TextView>(R.id.item_type_btn)?.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // step_img is read when the button is tapped, not when the row is bound.
            intent.data = Uri.parse(t?.step_img)
            // A link no installed app opens leaves the tap without effect.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    companion object {
        const val STEP_TYPE = 2
    }
}
