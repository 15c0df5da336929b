/*
 * Runs the app's main screen: a fragment container whose home, make-money and me fragments are
 * switched by bottom buttons, while two other buttons open separate activities. Every switch
 * begins a new FragmentTransaction and stores it in the transaction field; hideAllFragment and the
 * add or show calls then fill that transaction before it is committed. EventBus string events and
 * activity result codes lead into the same switching code or refresh a fragment. At start the
 * screen reads the stored teacherId and id, sets a push alias, registers a local push-message
 * receiver and a download-complete receiver, sets up the ad and task SDKs, and reads ShareInstall
 * install and wake-up data. When teacherId is still "0", an install value npm is sent to the
 * server through bind.
 */
package com.task.jjb.net.ui.activity.main

import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.component.dly.xzzq_ywsdk.YwSDK
import com.drabevia.sdk.mduisdk.AdManager
import com.sh.sdk.shareinstall.ShareInstall
import com.sh.sdk.shareinstall.listener.AppGetInstallListener
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.jpush.ExampleUtil
import com.task.jjb.jpush.TagAliasOperatorHelper
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.home.HomeFragment
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity
import com.task.jjb.net.ui.fragment.invitation.InivtaionFragment
import com.task.jjb.net.ui.fragment.makemoney.MakeMoneyFragment
import com.task.jjb.net.ui.fragment.me.MeFragment
import com.task.jjb.net.ui.fragment.signin.SignInFragment
import com.task.jjb.net.utils.CloseAppDialog
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.download.DownloadReceiver
import com.task.jjb.net.wiget.DrawableTextView

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity() {
    /**
     * These stay null until a fragment is created. hideAllFragment and the click handlers rely on
     * null meaning the fragment is not in the container.
     */
    private var homeFragment: HomeFragment? = null
    private var makeMoneyFragment: MakeMoneyFragment? = null
    private var invitaionFragment: InivtaionFragment? = null
    private var meFragment: MeFragment? = null
    /**
     * This is the transaction being built right now. hideAllFragment writes to this field, so each
     * switch has to assign a new transaction before calling it.
     */
    private var transaction: FragmentTransaction? = null

    private var exitTime: Long = 0
    /**
     * Makes setReceiver register the download-complete receiver at most once per activity
     * instance.
     */
    private var isRegisterReceiver = false // 广播接收

    private var mMessageReceiver: MessageReceiver? = null

    /**
     * "0" is the default when nothing is stored. The install callback in initData binds an inviter
     * only while the value is still "0".
     */
    private var teacherId = "0"

    /**
     * Wake-up data arrives as text. Non-empty text is parsed as a JSON object and its channel is
     * logged; optString gives an empty string when the key is missing.
     */
    private var wakeUpListener: AppGetWakeUpListener = object : AppGetWakeUpListener {
        override fun onGetWakeUpFinish(h5info: String?) {
            Log.d("ShareInstall", "H5info = " + h5info)
            if (h5info != "" && h5info != null) {
                if (h5info.length > 0) {
                    val jsonObject = JSONObject(h5info)
                    val channel = jsonObject.optString("channel")
                    Log.d("ShareInstall", "H5channel = " + channel)
                }
            }
        }
    }

    /**
     * MessageReceiver uses these action and extra-key names. The setters are private, so only this
     * class can change them, while isForeground stays writable from anywhere.
     */
    companion object {
        var isForeground = false
        var MESSAGE_RECEIVED_ACTION = "com.task.jjb.MESSAGE_RECEIVED_ACTION"
            private set
        var KEY_TITLE = "title"
            private set
        var KEY_MESSAGE = "message"
            private set
        var KEY_EXTRAS = "extras"
            private set
    }

    /**
     * The back key goes to exit() and returns false without reaching super.onKeyDown. Every other
     * key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds a CloseAppDialog and wires its close_on button. A tap dismisses the dialog, signs the
     * analytics profile off, finishes the activity, then ends the process with System.exit(0).
     */
    private fun exit() {
        val dialog: Dialog = CloseAppDialog(this@MainActivity)
        val close_on = dialog.findViewById<TextView>(R.id.close_on)

        close_on.setOnClickListener {
            dialog.dismiss()
            MobclickAgent.onProfileSignOff();
            finish()
            System.exit(0)
        }
    }

    /**
     * this.intent still holds the launching intent, so wake-up data for a relaunch is read from
     * the new intent passed in here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareInstall.getInstance().getWakeUpParams(intent, wakeUpListener);
    }

    /**
     * With saved state, all three main fragments are rebuilt at once. On a fresh start only home
     * is added, and the others are created lazily by the click and event handlers.
     */
    override fun fragmentSavedInstanceState(savedInstanceState: Bundle?) {
        super.fragmentSavedInstanceState(savedInstanceState)
        if (savedInstanceState != null) {//不为空，initFragment()
            initFragment()
        } else {//为空，新建homeFragment
            homeFragment = HomeFragment()
            transaction = supportFragmentManager.beginTransaction()
            transaction?.add(R.id.main_fragment, homeFragment!!)?.commit()
        }
    }

    /**
     * 初始化fragment
     */
    fun initFragment() {
        // All three fragments go into the same container in one transaction, so their visibility
        // depends only on the hide and show calls that follow.
        transaction = supportFragmentManager.beginTransaction()
        homeFragment = HomeFragment()
        makeMoneyFragment = MakeMoneyFragment()
        meFragment = MeFragment()

        transaction?.add(R.id.main_fragment, homeFragment!!)
        transaction?.add(R.id.main_fragment, makeMoneyFragment!!)
        transaction?.add(R.id.main_fragment, meFragment!!)

        // The same transaction then hides all three and shows the home fragment, and is committed
        // with them.
        hideAllFragment()
        transaction?.show(homeFragment!!)
        transaction?.commit()
    }



    /**
     * 在initData()中进行数据初始化
     */
    override fun initView() {

        // Reads wake-up data from the intent that started the activity. Later intents are handled
        // in onNewIntent.
        ShareInstall.getInstance().getWakeUpParams(this.intent, wakeUpListener)

        setReceiver()

        // The not-null assertion needs App.SP to be set. A missing key yields "0", which lets the
        // install callback bind.
        teacherId = App.SP?.getString("teacherId", "0")!!
    }

    /**
     * Registering with EventBus here is what lets moreRewardShow receive events. onDestroy undoes
     * this registration and the message receiver.
     */
    override fun initData() {
        setAlias()
        registerMessageReceiver()
        EventBus.getDefault().register(this)
        Logger.e("RegistrationID", JPushInterface.getRegistrationID(applicationContext))


        // The stored user id, "0" if absent, identifies the user to YwSDK and AdManager below.
        val id = App.SP?.getString("id", "0")

        // YwSDK is initialised here only if the App setup has not already done it, so the media
        // user id is always set on an initialised SDK.
        if (!YwSDK.checkInit()) {
            App.initYw()
        }
        YwSDK.refreshMediaUserId(id!!)

        AdManager.getInstance(this@MainActivity)
            .init(this, "YOUR_APP_ID", id, "YOUR_APP_SECRET") //注意，最后一个参数是AppSecret

        //设置APP沉浸式背景颜色
        AdManager.getInstance(this@MainActivity).setBackGroundColor("#FF494A")

        //设置自定义provider
        AdManager.getInstance(this@MainActivity)
            .setProviderName("${this@MainActivity.application.packageName}.AProvider")

        // The install result is used only when no teacherId is stored. For example, installInfo
        // {"npm":"abc"} leads to bind("abc"), and a missing npm key binds an empty string.
        ShareInstall.getInstance().getInstallParams(object : AppGetInstallListener {
            override fun onGetInstallFinish(installInfo: String?) {
                if (teacherId == "0") {
                    Log.d("ShareInstall", "info = " + installInfo)
                    if (installInfo != "" && installInfo != null) {
                        if (installInfo.length > 0) {
                            val jsonObject = JSONObject(installInfo)
                            val npm = jsonObject.optString("npm")
                            Log.d("ShareInstall", "channel = " + npm)
                            bind(npm)
                        }
                    }
                }
            }
        })
    }

    /**
     * 监听点击事件
     */
    override fun initListener() {
        // Home tab: the same steps as the other tabs. It begins a transaction, hides every created
        // fragment, adds or shows home, commits, then resets all tab buttons and highlights this
        // one.
        main_home.setOnClickListener {
            //首页
            transaction = supportFragmentManager.beginTransaction()//开启事务
            hideAllFragment()
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                if (homeFragment!!.isAdded) {
                    transaction?.show(homeFragment!!)
                } else {
                    transaction?.add(R.id.main_fragment, homeFragment!!)
                }
            } else {
                transaction?.show(homeFragment!!)
            }
            transaction?.commit()
            initBottomButtonStatus()
            main_home.setDrawable(resources.getDrawable(R.drawable.home_icon_true))
            main_home.setTextColor(resources.getColor(R.color.black))
        }

        // Make-money tab: the same flow as home. It does not set a pager page, unlike
        // showApplyFragment.
        main_make_money.setOnClickListener {
            //轻松赚
            transaction = supportFragmentManager.beginTransaction()//开启事务
            hideAllFragment()
            if (makeMoneyFragment == null) {
                makeMoneyFragment = MakeMoneyFragment()
                if (makeMoneyFragment!!.isAdded) {
                    transaction?.show(makeMoneyFragment!!)
                } else {
                    transaction?.add(R.id.main_fragment, makeMoneyFragment!!)
                }
            } else {
                transaction?.show(makeMoneyFragment!!)
            }
            transaction?.commit()
            initBottomButtonStatus()
            main_make_money.setDrawable(resources.getDrawable(R.drawable.make_icon_true))
            main_make_money.setTextColor(resources.getColor(R.color.black))
        }

        // Starts a separate activity instead of switching fragments, so the tab highlight stays as
        // it was.
        main_sign_si.setOnClickListener {
            //加电签到入口
            startActivity(Intent(this@MainActivity, SignInFragment::class.java))
        }

        main_invitation.setOnClickListener {
            //贺卡邀请页面

            startActivity(Intent(this@MainActivity, InivtaionActivity::class.java))

        }

        // Me tab: the same hide, add-or-show, commit and highlight steps as the home tab.
        main_me.setOnClickListener {
            //我的
            transaction = supportFragmentManager.beginTransaction()
            hideAllFragment()
            if (meFragment == null) {
                meFragment = MeFragment()
                if (meFragment!!.isAdded) {
                    transaction?.show(meFragment!!)
                } else {
                    transaction?.add(R.id.main_fragment, meFragment!!)
                }
            } else {
                transaction?.show(meFragment!!)
            }
            transaction?.commit()
            initBottomButtonStatus()
            main_me.setDrawable(resources.getDrawable(R.drawable.me_icon_true))
            main_me.setTextColor(resources.getColor(R.color.black))
        }
    }
    /**
     * 切换按钮
     */
    private fun initBottomButtonStatus() {
        main_home.setDrawable(resources.getDrawable(R.drawable.home_icon_false))
        main_home.setTextColor(resources.getColor(R.color.main_btn_false_bg))
        main_me.setDrawable(resources.getDrawable(R.drawable.me_icon_false))
        main_me.setTextColor(resources.getColor(R.color.main_btn_false))
        main_make_money.setDrawable(resources.getDrawable(R.drawable.make_icon_false))
        main_make_money.setTextColor(resources.getColor(R.color.main_btn_false))
    }

    /**
     * 隐藏所有fragment
     */
    private fun hideAllFragment() {
        // Only fragments already created are hidden. The calls go to the current transaction, so
        // callers must begin one first or the hides land on a committed one.
        if (homeFragment != null) {
            transaction?.hide(homeFragment!!)
        }
        if (meFragment != null) {
            transaction?.hide(meFragment!!)
        }
        if (makeMoneyFragment != null) {
            transaction?.hide(makeMoneyFragment!!)
        }
    }

    /**
     * Receives every String posted on EventBus, on the main thread. Strings that match no branch
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun moreRewardShow(msg: String) {
        when (msg) {
            "showApplyFragment" -> {
                showApplyFragment()
            }

            "showMeParticipationFragment" -> {
                showMeParticipationFragment()
            }

            "showPopup" -> {
                openPopup()
            }
        }
    }

    /**
     * Shows the make-money fragment, creating and adding it if needed, then selects its pager page
     * 1 and highlights the make-money tab.
     */
    private fun showApplyFragment() {
        transaction = supportFragmentManager.beginTransaction()//开启事务
        hideAllFragment()
        if (makeMoneyFragment == null) {
            makeMoneyFragment = MakeMoneyFragment()
            transaction?.add(R.id.main_fragment, makeMoneyFragment!!)
        } else {
            transaction?.show(makeMoneyFragment!!)
        }
        transaction?.commit()
        // commit is asynchronous, so it is run at once: a newly created fragment then has its
        // mViewPager before page index 1 of the make-money pager is selected.
        supportFragmentManager.executePendingTransactions()
        makeMoneyFragment?.mViewPager?.currentItem = 1
        initBottomButtonStatus()
        main_make_money.setDrawable(resources.getDrawable(R.drawable.make_icon_true))
        main_make_money.setTextColor(resources.getColor(R.color.black))
    }

    /**
     * Same as showApplyFragment, but it selects page 2 of the make-money pager.
     */
    private fun showMeParticipationFragment() {
        transaction = supportFragmentManager.beginTransaction()//开启事务
        hideAllFragment()
        if (makeMoneyFragment == null) {
            makeMoneyFragment = MakeMoneyFragment()
            transaction?.add(R.id.main_fragment, makeMoneyFragment!!)
        } else {
            transaction?.show(makeMoneyFragment!!)
        }
        transaction?.commit()
        supportFragmentManager.executePendingTransactions()
        makeMoneyFragment?.mViewPager?.currentItem = 2
        initBottomButtonStatus()
        main_make_money.setDrawable(resources.getDrawable(R.drawable.make_icon_true))
        main_make_money.setTextColor(resources.getColor(R.color.black))
    }

    /**
     * Result code 101 with data opens the apply page. 102 reloads the me fragment's user info and
     * 103 refreshes home, and safe calls skip fragments that were never created.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 101) {
            if (data!=null){
                showApplyFragment()}

        }else if (resultCode== 102){
            meFragment?.getUserInfos()
        }else if (resultCode== 103){
            homeFragment?.RefreshIndex()
        }

    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_main
    }

    /**
     * Only broadcasts sent through LocalBroadcastManager with MESSAGE_RECEIVED_ACTION reach this
     * receiver. onDestroy unregisters it.
     */
    fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver!!, filter)
    }

    inner class MessageReceiver : BroadcastReceiver() {

        /**
         * Builds "message : text" plus an extras line when the extras are non-empty, then passes
         * the result on to be logged. Any exception while building it is caught and dropped.
         */
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION == intent.action) {
                    val messge = intent.getStringExtra(KEY_MESSAGE)
                    val extras = intent.getStringExtra(KEY_EXTRAS)
                    val showMsg = StringBuilder()
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n")
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n")
                    }
                    setCostomMsg(showMsg.toString())
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * The custom message is only written to the log.
     */
    private fun setCostomMsg(msg: String) {
        Logger.e("jpush", "接受到的消息详情：$msg")
    }

    /**
     * The shared sequence is incremented before use, so each alias request is sent with a new
     * number. The alias is the stored user id, or an empty string when none is stored.
     */
    private fun setAlias() {
        val bean = TagAliasOperatorHelper.TagAliasBean()
        bean.action = TagAliasOperatorHelper.ACTION_SET
        TagAliasOperatorHelper.sequence++
        bean.alias = App.SP?.getString("id", "")
        Logger.e("alias", bean.alias)
        bean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, TagAliasOperatorHelper.sequence, bean)
    }

    /**
     * Both registrations made in initData are undone here, and the ad SDK is told the app is
     * exiting.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver!!)

        AdManager.getInstance(this@MainActivity).onAppExit()
    }

    /**
     * Listens for DownloadManager completion broadcasts through DownloadReceiver. The flag stops a
     * second registration from this instance.
     */
    private fun setReceiver() {
        if (!isRegisterReceiver) {
            val receiver = DownloadReceiver()
            val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            registerReceiver(receiver, intentFilter)
            isRegisterReceiver = true
        }
    }

    /**
     * Forwards the EventBus "showPopup" request to the home fragment, and does nothing if home was
     * never created.
     */
    fun openPopup() {
        homeFragment?.openPopup()
    }

    /**
     * Sends npm to the server as a single-entry map, with schedulers applied. The success callback
     * leaves the response unused.
     */
    fun bind(npm: String) {
        val map = LinkedHashMap<String, String>()
        map["npm"] = npm
        App.instance?.bind(map)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this@MainActivity) {
                override fun success(t: BaseResponseEntity<List<String>>) {

                }
            })
    }
}
