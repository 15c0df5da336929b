/*
 * Binds step rows whose stepType is 4 as image rows with a camera button. convert loads stepImg
 * into the icon and opens it in an ImageDialog on tap. It also wires the camera button to either a
 * TsDialog prompt or the listener, chosen by isJoin at the moment of the click. isType therefore
 * changes this behaviour for every bound row without rebinding them.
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
import com.task.jjb.net.utils.TsDialog
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class ItemTaskTypeTwoAdapter(context: Context, isJoin: String) : ItemViewDelegate<TaskInfoBean.StepParams>{
    var isJoin: String? = isJoin
    var context: Context? = context
    var myInterface: MyInterface? = null
    /**
     * Holds the camera ImageView of whichever row was bound last; each convert overwrites it.
     */
    var view :ImageView? = null
    fun setListener(myInterface: MyInterface?) {
        this.myInterface = myInterface
    }

    fun isType(isJoin: String) {
        this.isJoin = isJoin
    }


    interface MyInterface {
        fun onLongClick(view: ImageView, position: Int)
    }

    override fun isForViewType(item: TaskInfoBean.StepParams?, position: Int): Boolean {
        return item?.stepType == 4
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_task_type_two
    }

    override fun convert(holder: ViewHolder?, t: TaskInfoBean.StepParams?, position: Int) {
        holder?.getView<TextView>(R.id.item_type_position)?.text = (position + 1).toString()
        holder?.getView<TextView>(R.id.item_type_title)?.text = t?.stepExplain

        holder?.getView<ImageView>(R.id.item_type_icon)!!.apply {


            Glide.with(context).load(t?.stepImg).into(this)

            this.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    ImageDialog(context, t?.stepImg!!, true)
                }
            })

        };

        holder?.getView<ImageView>(R.id.item_type_camera)!!.apply {
            this.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // While isJoin is "0", only a TsDialog prompt is shown. Any other value passes
                    // the camera view and the row position to the listener through onLongClick,
                    // which here is called on a plain tap.
                    if (isJoin == "0") {
                        TsDialog(context,"请先领取任务", true)

                    }else{
                        myInterface?.onLongClick(this@apply, position)
                    };
                }
            })
            view = this;
        };

    }
}
