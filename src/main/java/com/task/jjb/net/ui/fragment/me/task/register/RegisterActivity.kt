/*
 * Binds a phone number to the account: the user types a number, requests an SMS code for it, then
 * submits the number and code to the server through App.instance. Every edit to the mobile field
 * updates isMobile, and both buttons check it before doing anything. Requesting a code starts a
 * 60-second countdown whose flag blocks further requests until it ends. A successful bind hands
 * the phone back to the calling screen via setResult and also stores it in shared preferences.
 */
package com.task.jjb.net.ui.fragment.me.task.register

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.isMobileNO
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.Logger

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    override fun provideContentViewId(): Int = R.layout.activity_register
    // Kept current by the mobile field's watcher through isMobileNO; the submit and code buttons
    // both refuse to act while it is false.
    var isMobile = false
    // True while a code may be requested; the countdown clears it on each tick and sets it back on
    // finish, so taps during the countdown do nothing.
    var flag = true
    var id = ""

    override fun initView() {

    }

    override fun initData() {
        id = App.SP?.getString("id", "")!!
    }

    override fun initListener() {
        registered_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        registered_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in order: number format first, then a non-empty code; either failure
                // shows a toast and sends nothing.
                if (!isMobile) {
                    showToast(this@RegisterActivity, "请输入正确的手机号")
                    return
                }
                val phone = registered_mobile.text.toString()
                val code = registered_code.text.toString()
                if (code.isEmpty()) {
                    showToast(this@RegisterActivity, "验证码不能为空")
                    return
                }
                bindPhone(phone, code)
            }
        })
        registered_to_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isMobile) {
                    if (flag) {
                        getBindPhoneCode(registered_mobile.text.toString())
                        // The timer starts as soon as the request is sent, not when it succeeds,
                        // so the button stays locked for the full countdown whatever the response.
                        countDownTimer.start()
                    }
                } else {
                    showToast(this@RegisterActivity, "请输入正确的手机号")
                }
            }
        })
        registered_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on each edit, so the flag always matches the field's current contents.
                isMobile = isMobileNO(this@RegisterActivity, s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    // Runs for 60 050 ms and ticks every second; with the extra 50 ms and the minus one in onTick,
    // the first tick (about 60 050 ms left) shows 59, the next (about 59 050) shows 58, and so on.
    private val countDownTimer = object : CountDownTimer(60 * 1000 + 50, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            flag = false
            registered_to_code.text = "${millisUntilFinished.toInt() / 1000 - 1}秒"
        }

        override fun onFinish() {
            flag = true
            registered_to_code.text = "再次获取验证码"

        }
    }

    private fun getBindPhoneCode(phone: String) {
        val map = mutableMapOf<String, String>()
        map["phone"] = phone
        // Only the phone is sent; success does not read the response body and just shows a toast.
        App.instance?.getBindPhoneCode(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<String>>(this) {
                override fun success(t: BaseResponseEntity<String>) {
                    showToast(this@RegisterActivity, "短信验证码已发送")
                }
            })
    }

    private fun bindPhone(phone: String, code: String) {
        val map = mutableMapOf<String, String>()
        map["phone"] = phone
        map["code"] = code
        App.instance?.bindPhone(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this) {
                // The calling screen receives result code 101 with the bound number in the "phone"
                // extra; commit writes the phone to preferences synchronously before the screen
                // closes.
                override fun success(t: BaseResponseEntity<List<String>>) {
                    val intent = Intent()
                    intent.putExtra("phone", phone)
                    setResult(101, intent)
                    App.EDIT?.putString("phone", phone)?.commit()
                    finish()
                }

            })
    }


    private fun JMLogin(userName: String) {
        JMessageClient.login(userName, "123456", object : BasicCallback() {
            override fun gotResult(p0: Int, p1: String?) {
                Logger.e("JMessageClient", "JMLogin:" + p0 + "------" + "JMLogin:" + p1)
                if (p0 == 801003) {
                    JMRegister(userName)
                }
            }
        })
    }

    private fun JMRegister(userName: String) {
        JMessageClient.register(
            userName,
            "123456",
            RegisterOptionalUserInfo(),
            object : BasicCallback() {
                override fun gotResult(p0: Int, p1: String?) {
                    Logger.e("JMessageClient", "JMRegister:" + p0 + "------" + "JMRegister:" + p1)
                    JMLogin(userName)
                }
            })
    }
}
