/*
 * Runs a sign-in flow that starts with WeChat authorization and ends in MainActivity or a profile
 * form. A tap on the login row checks permissions and the device identifier, then sends a WeChat
 * auth request. When the activity resumes and App.SP holds a non-empty "code", that code and the
 * IMEI go to LoginPresenter.login. The presenter's login() callback saves the token and profile to
 * shared preferences and requests user info. getUserInfo() saves more fields, then routes by the
 * gender that login() kept in memory: "0" opens LoginUserActivity, and any other value signs in to
 * JMessageClient before MainActivity opens.
 */
package com.task.jjb.net.ui.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.activity.login.mvp.contract.ILoginContract
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean
import com.task.jjb.net.ui.activity.login.mvp.presenter.LoginPresenter
import com.task.jjb.net.ui.activity.main.MainActivity
import com.task.jjb.net.ui.activity.web.BaseWebActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.SystemUtil
import com.task.jjb.net.utils.showToast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.analytics.MobclickAgent

/**
 * 登陆界面
 */
class LoginActivity : BaseActivity(), ILoginContract.View {

    /**
     * Created in initView, and every use goes through ?., so while it is null the login and
     * user-info requests are skipped.
     */
    private var mPresenter: LoginPresenter? = null
    /**
     * Reread from App.SP on every onResume, and a non-empty value triggers the server login.
     */
    private var code: String? = null
    /**
     * Set in login() and read by getUserInfo(), so these two fields tie the two presenter
     * callbacks together and login() must come first.
     */
    private var userId = ""
    /**
     * Filled only by getImei on API 28 or lower, and it is sent with the login code even when it
     * is empty.
     */
    private var imei: String = ""
    /**
     * Stays "0" unless login() overwrites it, and "0" sends the user to LoginUserActivity.
     */
    private var gender = "0"

    /**
     * Saves the token and profile fields, keeps gender and id in fields for the routing in
     * getUserInfo, and then asks the presenter for user info.
     */
    override fun login(responseEntity: BaseResponseEntity<LoginBean>) {
        MobclickAgent.onProfileSignIn(responseEntity.data.userInfo.id)
        App.EDIT?.putString("token", responseEntity.data.token)
        App.EDIT?.putString("id", responseEntity.data.userInfo.id)
        App.EDIT?.putString("phone", responseEntity.data.userInfo.phone)
        App.EDIT?.putString("nickname", responseEntity.data.userInfo.nickname)
        App.EDIT?.putString("headimgurl", responseEntity.data.userInfo.headimgurl)
        gender = responseEntity.data.userInfo.gender
        // commit writes the edits synchronously, before the user-info request starts.
        App.EDIT?.commit()
        userId = responseEntity.data.userInfo.id
        mPresenter?.getUserInfo()
    }

    /**
     * This write of "phone" replaces the value login() saved.
     */
    override fun getUserInfo(responseEntity: BaseResponseEntity<UserInfoBean>) {
        App.EDIT?.putString("inviteCode", responseEntity.data.inviteCode)
        App.EDIT?.putString("download", responseEntity.data.download)
        App.EDIT?.putString("phone",responseEntity.data.phone)
        App.EDIT?.putString("teacherId",responseEntity.data.teacherId)
        App.EDIT?.commit()

        // For example, gender "0" leads to the profile form, and "1" leads to the JMessageClient
        // login with userId and then to MainActivity.
        if (gender == "0"){
            startActivity(Intent(this@LoginActivity, LoginUserActivity::class.java))
            finish()
        }else{
            JMLogin(userId)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun initView() {
        setMa(false)
        // The IMEI is read only when permissions are granted, but the presenter is created either
        // way.
        if (multiPermissions()) {
            getImei()
        }
        mPresenter = LoginPresenter()
        mPresenter?.initView(this, this)
    }


    override fun initData() {
        findViewById<LinearLayout>(R.id.login).setOnClickListener {
            if (multiPermissions()) {
                getImei()
                // Only on API 28 or lower, an empty IMEI together with SystemUtil.getSIM returning
                // true blocks the WeChat request with a toast. From API 29 on, this check is
                // skipped.
                if (Build.VERSION.SDK_INT <= 28) {
                    if (imei.isEmpty()) {
                        if (SystemUtil.getSIM(this@LoginActivity)) {
                            showToast(this@LoginActivity, "请插入SIM卡才能开启此应用")
                            return@setOnClickListener
                        }
                    }
                }
                wxLogin()
            } else {
                showToast(this@LoginActivity, "请打开设备权限")
            }
        }
    }

    /**
     * 获取IMEI
     */
    fun getImei() {
        // Tries getIMEI and falls back to getIMEITwo when it is empty. The result is saved under
        // "imei" even when empty, and on newer API levels imei keeps its previous value.
        if (Build.VERSION.SDK_INT <= 28) {
            imei = SystemUtil.getIMEI(this@LoginActivity)
            if (imei.isEmpty()) {
                imei = SystemUtil.getIMEITwo(this@LoginActivity)
            }
            App.EDIT?.putString("imei", imei)!!.commit()
        }
    }


    /**
     * Each of the three links opens BaseWebActivity with a "title" and a "url" extra.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.login_user_agreement).setOnClickListener {
            //跳转用户协议页面
            val intent = Intent(this@LoginActivity, BaseWebActivity::class.java)
            intent.putExtra("title", "用户服务协议")
            intent.putExtra("url", "http://admin.portal.example/protocol.html")
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.login_kf).setOnClickListener {
            //跳转专属客服页面
            val intent = Intent(this@LoginActivity, BaseWebActivity::class.java)
            intent.putExtra("title", "专属客服")
            intent.putExtra("url", "https://test.portal.example/help/list")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.login_user_privacy).setOnClickListener {
            //跳转用户隐私页面
            val intent = Intent(this@LoginActivity, BaseWebActivity::class.java)
            intent.putExtra("title", "用户隐私协议")
            intent.putExtra("url", "http://admin.portal.example/secret.html")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        code = App.SP?.getString("code", "")
        Logger.e("LoginActivity", "code=" + code)
        // Because this runs on every resume, the login request is sent again each time the
        // activity returns while the stored code is non-empty.
        if (code!!.isNotEmpty()) {
            Logger.e("LoginActivity", "走了微信登录方法")
            mPresenter?.login(code!!, imei)
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_login
    }

    fun wxLogin() {
        // Only an explicit false from the API shows the toast. When App.api is null, the check
        // passes and sendReq is skipped.
        if (App.api?.isWXAppInstalled() == false) {
            showToast(this@LoginActivity, "您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" //这里是获取用户信息
        req.state = "diandi_wx_login"
        App.api?.sendReq(req)
    }

    //实现登录方法
    private fun JMLogin(userName: String) {
        // A callback code of 801003 leads to JMRegister. Any other code opens MainActivity and
        // finishes this screen.
        JMessageClient.login(userName, "123456", object : BasicCallback(){
            override// 用户登录回调
            fun gotResult(responseCode: Int, responseMessage: String?) {
                Logger.e(
                    "JMessageClient",
                    "JMLogin:" + responseCode + "------JMLogin:" + responseMessage
                )
                if (responseCode == 801003){
                    JMRegister(userName)
                } else {
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                }
            }
        })
    }

    /**
     * Registers with empty optional info, then calls JMLogin again whatever responseCode it gets.
     */
    private fun JMRegister(userName: String) {
        JMessageClient.register(
            userName,
            "123456",
            RegisterOptionalUserInfo(),
            object : BasicCallback() {
                override// 用户注册回调
                fun gotResult(responseCode: Int, registerDesc: String?) {
                    Logger.e(
                        "JMessageClient",
                        "JMRegister:" + responseCode + "------JMRegister:" + registerDesc
                    )
                    JMLogin(userName)
                }
            })
    }
}
