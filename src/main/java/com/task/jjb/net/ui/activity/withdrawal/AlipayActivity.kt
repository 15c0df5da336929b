/*
 * Loads the bound Alipay account into the two input fields when the screen opens, so the user
 * edits it in place, then sends the trimmed account and real name to bind it. Both requests go
 * through applySchedulers and an HttpObserver tied to this activity, and only a successful bind
 * closes the screen by itself.
 */
package com.task.jjb.net.ui.activity.withdrawal

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.withdrawal.bean.AlipayInfoBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast

/**
 * 绑定支付宝: shows the Alipay account bound so far and binds the one entered. WithdrawalActivity
 * reloads on resume, so the new account shows there once this screen closes.
 */
class AlipayActivity : BaseActivity() {

    override fun provideContentViewId(): Int = R.layout.activity_alipay

    override fun initView() {
    }

    override fun initData() {
        // Sends an empty parameter map; the bound account comes back as an AlipayInfoBean.
        App.testInstance?.getAlipay(LinkedHashMap())!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<AlipayInfoBean>>(this) {
                override fun success(t: BaseResponseEntity<AlipayInfoBean>) {
                    // With nothing bound yet the data is null and both fields stay empty for the
                    // user to fill.
                    if (t.data != null) {
                        findViewById<EditText>(R.id.alipay_account).setText(t.data.account)
                        findViewById<EditText>(R.id.alipay_name).setText(t.data.realName)
                    }
                }
            })
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.alipay_btn).setOnClickListener {
            // Trimming makes a field that holds only spaces count as empty in the check below.
            val account = findViewById<EditText>(R.id.alipay_account).text.toString().trim()
            val realName = findViewById<EditText>(R.id.alipay_name).text.toString().trim()
            // Both fields are required; if either is blank, no request is sent and the screen
            // stays open with what was typed.
            if (account.isEmpty() || realName.isEmpty()) {
                showToast(this, "请填写支付宝账号和真实姓名")
                return@setOnClickListener
            }
            // LinkedHashMap keeps the keys in insertion order, account then real_name, under the
            // server's field names.
            val map = LinkedHashMap<String, String>()
            map["account"] = account
            map["real_name"] = realName
            App.testInstance?.bindAlipay(map)!!.applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<String>>(this, true) {
                    override fun success(t: BaseResponseEntity<String>) {
                        showToast(this@AlipayActivity, "绑定成功")
                        // Apart from the back button, this is the only place the screen closes
                        // itself, so a failed bind leaves the entered values on screen.
                        finish()
                    }
                })
        }
    }
}
