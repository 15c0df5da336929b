/*
 * Binds step rows whose stepType is 5 or 6 as text-input rows and passes every edit to the
 * listener set through setListener. convert numbers the row from 1, shows stepExplain, and
 * attaches one TextWatcher to the row's EditText. That watcher forwards the full current text,
 * with the row's position, to MyInterface.inputString. Edits made while no listener is set are
 * only logged.
 */
package com.task.jjb.net.ui.fragment.reward.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.task.jjb.net.utils.Logger
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeFourAdapter(
    context: Context
) : ItemViewDelegate<TaskInfoBean.StepParams> {
    private val context = context
    var myInterface: MyInterface? = null

    fun setListener(myInterface: MyInterface?) {
        this.myInterface = myInterface
    }
    override fun isForViewType(item: TaskInfoBean.StepParams?, position: Int): Boolean {
        return item?.stepType == 6 || item?.stepType == 5
    }

    override fun getItemViewLayoutId(): Int {
//        输入文字
        return R.layout.item_task_type_four
    }

    /**
     * Implemented by the owner of the list to collect typed answers; view is the EditText that
     * changed.
     */
    interface MyInterface {
        fun inputString(position: Int, view: EditText, string: String)
    }

    override fun convert(holder: ViewHolder?, t: TaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = (position + 1).toString()
        holder?.getView<TextView>(R.id.item_type_text)?.text = t?.stepExplain

        // Each convert call replaces the TextWatcher of the previous binding, kept under the
        // input's id, so a recycled row reports only under its current position.
        holder?.getView<EditText>(R.id.item_type_input)?.apply {
            tag = 101
            isFocusableInTouchMode = true
            (getTag(R.id.item_type_input) as? TextWatcher)?.let { removeTextChangedListener(it) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Fires on each change with the whole text, not the delta: typing "ab" calls
                // inputString with "a" and then with "ab", so the receiver should keep only the
                // latest value per position.
                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    Logger.e("adapter", charSequence.toString())
                    myInterface?.inputString(position, this@apply, charSequence.toString())
                }

                override fun afterTextChanged(editable: Editable?) {

                }
            }.also { setTag(R.id.item_type_input, it) })
        }



    }
}
