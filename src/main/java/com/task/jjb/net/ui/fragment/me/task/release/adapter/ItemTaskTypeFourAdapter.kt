/*
 * Renders a task step whose step_type is STEP_CODE or STEP_TEXT as a row showing its index, its
 * explanation and an input field that asks for focus each time it is bound. Both step_type values
 * go through this one delegate, so they share the item_task_type_four layout.
 */
package com.task.jjb.net.ui.fragment.me.task.release.adapter

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeFourAdapter(private val context: Context) : ItemViewDelegate<ReleaseTaskInfoBean.StepParams> {

    override fun isForViewType(item: ReleaseTaskInfoBean.StepParams?, position: Int): Boolean {
        // A null item is never claimed here.
        return item != null && (STEP_CODE == item.step_type || STEP_TEXT == item.step_type)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_four
    }

    var myInterface: MyInterface? = null

    fun setListener(myInterface: MyInterface?) {
        this.myInterface = myInterface
    }

    override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = position.toString()
        holder?.getView<TextView>(R.id.item_type_text)?.text = t?.step_explain
        holder?.getView<EditText>(R.id.item_type_input)?.apply {
            tag = 101
            // The field is made focusable in touch mode before requestFocus, because on a touch
            // screen a view that is not focusable in touch mode cannot take focus.
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    interface MyInterface {
        fun test(view: View, position: Int)
    }

    companion object {
        const val STEP_CODE = 6
        const val STEP_TEXT = 5
    }
}
