/*
 * Binds step rows whose stepType is 2 in a multi-type RecyclerView list. The list adapter asks
 * isForViewType to pick this delegate, inflates the layout from getItemViewLayoutId, then calls
 * convert for each bound row. convert numbers the row from 1, shows stepExplain, and makes the
 * row's button open stepImg as a link through a VIEW intent.
 */
package com.task.jjb.net.ui.fragment.reward.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeFiveAdapter(context: Context) :
    ItemViewDelegate<TaskInfoBean.StepParams>{
    private val context = context

    override fun isForViewType(item: TaskInfoBean.StepParams?, position: Int): Boolean {
        return item?.stepType == 2
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_five
    }

    override fun convert(holder: ViewHolder?, t: TaskInfoBean.StepParams?, position: Int) {

        // Position is zero-based, so the first row shows 1.
        holder?.getView<TextView>(R.id.item_type_position)?.text = (position + 1).toString()
        holder?.getView<TextView>(R.id.item_type_text)?.text = t?.stepExplain

        holder?.getView<TextView>(R.id.item_type_btn)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent();
                // This is the same action string as Intent.ACTION_VIEW; a null stepImg becomes an
                // empty Uri.
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(t?.stepImg ?: "")
                // A link no installed app opens leaves the tap without effect.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        })
    }
}
