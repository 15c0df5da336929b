/*
 * Third step of releasing a task: it collects the head count, unit price and commission, shows a
 * running total, and then either opens a preview or submits the task. The draft arrives as a
 * parcelable "bean" extra. Both buttons write the three values into it. Preview passes the updated
 * bean on, while submit flattens it into a string map for App.createTask. The server reply decides
 * the next step: payType 0 shows a success dialog, and any other value starts a WeChat payment
 * through PayReq. The payment outcome comes back later as an EventBus string handled by onDelete,
 * so the activity stays registered from initView until onDestroy.
 */
package com.task.jjb.net.ui.fragment.me.task.release

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.main.MainActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.bean.CreateTaskBean
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.ui.fragment.me.task.release.task_type.PreviewTaskActivity
import com.task.jjb.net.utils.JsonUtil
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.clickDialog
import com.task.jjb.net.utils.showToast
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.android.synthetic.main.activity_release_task_three.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReleaseTaskThreeActivity : BaseActivity() {

    /**
     * Task draft from the earlier steps. If the extra is absent it stays null, and the ?. writes
     * in the click handlers then do nothing.
     */
    private var bean: ReleaseTaskInfoBean? = null

    private var list: MutableList<ReleaseTaskInfoBean.StepParams>? = null

    /*
    人数是否已填写
     */
    private var numFilled: Boolean = false
    /*
    单价是否已填写
     */
    private var priceFilled = false

    override fun provideContentViewId(): Int {
        return R.layout.activity_release_task_three
    }

    override fun initView() {
        //初始eventBus
        EventBus.getDefault().register(this)
        /*
        标题
         */
        base_title.text = getString(R.string.me_release)

        bean = intent.getParcelableExtra("bean")
    }

    override fun initData() {
        list = ArrayList()
        // Attaches the watchers that keep numFilled, priceFilled and the total label up to date.
        watchInputs()
    }

    override fun initListener() {

        base_back.setOnClickListener {
            finish()
        }

        //创建任务
        task_btn_three.setOnClickListener {


            val num = task_num.text.toString() //人数
            val price = task_price.text.toString() //单价
            // numFilled and priceFilled are kept only by the text watchers set up in watchInputs(), so they
            // track whether the count field is non-empty and the price field holds a number.
            if (!numFilled || !priceFilled) {
                showToast(this, "请将信息填写完整")
            } else {
                // Only the count and price are checked. The commission is copied into the bean
                // exactly as typed, even when empty.
                val userPrice = task_user_price.text.toString() //佣金
                bean?.userPrice = userPrice
                bean?.price = price
                bean?.task_num = num

                // The bean is already updated at this point, so a rejected count such as "9" stays
                // in it. "9" shows the toast and returns before newWork, while "10" goes through.
                if (Integer.parseInt(num) < 10) {
                    showToast(this,"总名额不能低于10人")
                    return@setOnClickListener
                }
                newWork()
            }
        }

        //预览任务
        task_btn.setOnClickListener {

            val num = task_num.text.toString() //人数

            val price = task_price.text.toString() //单价

            if (!numFilled || !priceFilled) {
                showToast(this, "请将信息填写完整")
            } else {
                // Unlike submit, the count is checked here before the bean is changed.
                if (Integer.parseInt(num) < 10) {
                    showToast(this,"总名额不能低于10人")
                    return@setOnClickListener
                }
                val userPrice = task_user_price.text.toString()  //佣金
                bean?.userPrice = userPrice
                bean?.price = price
                bean?.task_num = num

                // The preview screen gets the same bean under the same "bean" key.
                val intent = Intent(this, PreviewTaskActivity::class.java)
                intent.putExtra("bean", bean)
                startActivity(intent)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /*
    支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelete(state: String) {
        // On "pay", FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes
        // the activities above it, and this one also finishes itself.
        if ("pay" == state) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else if("notPay" == state){

        }
    }

    /*
    总计
     */
    private fun watchInputs() {
        task_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: count "20" and price "1.5" give the label "共计30.0", because the product
                // is printed with Double.toString.
                numFilled = (s.toString()).isNotEmpty()
                if (numFilled && priceFilled) {
                    task_zong.text = "共计" + (s.toString().toDouble() * task_price.text.toString().toDouble()).toString()
                }

            }
        })

        task_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unlike the count, the price must parse as a Double, so text such as "." leaves
                // this flag false.
                priceFilled = (s.toString()).toDoubleOrNull() != null
                if (numFilled && priceFilled) {
                    // Mirror of the people-count watcher, so the total is refreshed whichever
                    // field changes last. Either watcher that sees an empty field, or a price that
                    // is no number yet such as ".", leaves the previous total on screen.
                    task_zong.text = "共计" + (s.toString().toDouble() * task_num.text.toString().toDouble()).toString()
                }
            }
        })
    }

    private fun newWork() {
        val map = mutableMapOf<String, String>()
        // A null bean or id turns into the text "null" here, while the !! fields below throw a
        // NullPointerException instead.
        map["category_id"] = bean?.id.toString()
        map["title"] = bean?.title!!
        map["desc"] = bean?.desc!!
        map["join_explain"] = bean?.join_explain!!
        map["cycle"] = bean?.cycle!!
        map["icon"] = ""
        map["price"] = bean?.price!!
        map["user_price"] = bean?.userPrice!!
        map["task_num"] = bean?.task_num!!
        map["end_time"] = bean?.end_time!!
        // The step list is sent as a single JSON string inside the form map.
        map["step_params"] = JsonUtil.listToJson(bean?.stepParams)
        Logger.e("json", map.toString())


        App.instance?.createTask(map)!!.applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<CreateTaskBean>>(this) {
                    override fun success(t: BaseResponseEntity<CreateTaskBean>) {
                        // A payType of 0 means the task is published with no payment step. Any
                        // other value requires payment first.
                        if (t.data.payType == 0) {
                            val dialog = clickDialog(this@ReleaseTaskThreeActivity,"发布任务成功",false)
                            // Navigation waits for a tap on the dialog's dialog_save view. Then
                            // the dialog is dismissed and the user returns to MainActivity the
                            // same way a "pay" event does.
                            dialog.findViewById<TextView>(R.id.dialog_save)?.setOnClickListener {
                                dialog.dismiss()
                                val intent = Intent(this@ReleaseTaskThreeActivity, MainActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)
                                finish()
                            }

                        } else {
                            // Every PayReq field is copied from the server's appApiParameters. The
                            // timestamp is converted with toString because PayReq holds strings.
                            val req = PayReq()
                            req.appId = t.data.appApiParameters.appid
                            req.partnerId = t.data.appApiParameters.partnerid
                            req.prepayId = t.data.appApiParameters.prepayid
                            req.packageValue = t.data.appApiParameters.packageStr
                            req.nonceStr = t.data.appApiParameters.noncestr
                            req.timeStamp = t.data.appApiParameters.timestamp.toString()
                            req.sign = t.data.appApiParameters.sign
                            // Nothing more happens in this method. The result is expected back
                            // later as the "pay" or "notPay" event handled by onDelete.
                            App.api?.sendReq(req)
                        }

                    }
                })
    }


}
