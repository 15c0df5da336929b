/*
 * Sets up process-wide state when the application starts. onCreate fills the companion fields with
 * the context, preferences and editor, two ApiService handles, the WeChat API and a BaseApi. It
 * then initializes the push, crash, ad, analytics, download and refresh-layout libraries one after
 * another. The class also listens for device identifiers: onCreate registers it with
 * MdidSdkHelper, and OnSupport later saves the OAID into preferences and initializes YwSDK again
 * with it. Companion fields stay null until onCreate runs.
 */
package com.task.jjb

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import android.support.multidex.MultiDex
import android.util.Log

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.component.dly.xzzq_ywsdk.YwSDK
import com.vallavan.lib.leto.Leto
import com.liulishuo.filedownloader.FileDownloader
import com.qq.e.comm.managers.GDTADManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.sh.sdk.shareinstall.ShareInstall
import com.task.jjb.net.network.ApiService
import com.task.jjb.net.network.RetrofitClient
import com.task.jjb.net.network.TestRetrofitClient
import com.task.jjb.net.ui.base.BaseApi
import com.task.jjb.net.utils.TTAdManagerHolder
import com.task.jjb.zxing.activity.ZXingLibrary
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xianwan.sdklibrary.helper.XWAdSdk

class App : Application(), IIdentifierListener {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var mContext: Context? = null
        var instance: ApiService? = null
        var testInstance: ApiService? = null
        var app: Application? = null
        var api: IWXAPI? = null
        var SP: SharedPreferences? = null
        var EDIT: SharedPreferences.Editor? = null

        var baseApi:BaseApi? = null

        /**
         * Passes "0" where OnSupport passes the OAID. It needs onCreate to have set app first,
         * since app!! throws otherwise.
         */
        fun initYw(){
            YwSDK.init(app!!,"YOUR_YW_APP_SECRET","YOUR_YW_APP_ID","0","0")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the initializers below read mContext, and some of them unwrap it
        // with !!.
        mContext = this
        app = this
        // SP and EDIT are assigned before the listener is registered at InitSdk, because OnSupport
        // writes through EDIT!! and would throw if it were still null.
        SP = getSharedPreferences("config", Context.MODE_PRIVATE)
        EDIT = SP?.edit()
        ZXingLibrary.initDisplayOpinion(mContext)
        instance = RetrofitClient.getInstance(mContext, ApiService.BASE_URL).mApi
        testInstance = TestRetrofitClient.getInstance(mContext!!).mApi
        regToWx()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
        JPushInterface.setDebugMode(false)
        JPushInterface.init(mContext)
        JMessageClient.init(mContext)
        // Registers this instance as the IIdentifierListener, so the identifier result arrives in
        // OnSupport.
        MdidSdkHelper.InitSdk(mContext, true, this)
        XWAdSdk.init(this, "YOUR_XW_APP_ID", "YOUR_XW_APP_SECRET")
        XWAdSdk.showLOG(false)

        TTAdManagerHolder.init(mContext!!)
        GDTADManager.getInstance().initWith(mContext, "YOUR_GDT_APP_ID")
        UMConfigure.init(mContext, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")

        // On each layout it is given, the creator sets the primary color ids, with title_bg33 as
        // the primary and white as the accent, before returning a ClassicsHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //全局设置（优先级最低）
            layout.setPrimaryColorsId(R.color.title_bg33, android.R.color.white)
            return@setDefaultRefreshHeaderCreator ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //指定为经典Footer
            ClassicsFooter(context).setDrawableSize(20f)
        }
        FileDownloader.setup(mContext)

        Leto.init(mContext)
        baseApi = BaseApi.getInstance(mContext)

        // onCreate runs in every process of the app, so everything above runs in each process,
        // while ShareInstall is set up only in the main one.
        if (isMainProcess()){
            ShareInstall.getInstance().init(applicationContext);
        }
    }

    /**
     * 判断是否为主进程
     */
    fun isMainProcess(): Boolean {
        // Finds this pid among the running processes and returns true only if its process name
        // equals the package name. For example, a process named "<package>:push" gives false. If
        // the pid is not found, it also returns false.
        val pid = Process.myPid()
        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return applicationInfo.packageName == appProcess.processName
            }
        }
        return false
    }

    /**
     * When the supplier is null, nothing is stored and YwSDK is not initialized again.
     */
    override fun OnSupport(b: Boolean, idSupplier: IdSupplier?) {
        if (idSupplier == null) {
            return
        }
        val oaid = idSupplier.getOAID()
        val vaid = idSupplier.getVAID()
        val aaid = idSupplier.getAAID()
        var sb = StringBuilder()
        sb.append("support: ").append(if (idSupplier.isSupported()) "true" else "false").append("\n")
        sb.append("OAID: ").append(oaid).append("\n")
        sb.append("VAID: ").append(vaid).append("\n")
        sb.append("AAID: ").append(aaid).append("\n")
        Log.d("MiitHelper: ", sb.toString())
        Log.e("MiitHelper-------",oaid+"1111111111111")
        // commit writes the OAID synchronously under the key "oaid". YwSDK is then initialized
        // again with that OAID in place of the "0" that initYw passes.
        EDIT!!.putString("oaid",oaid).commit()
        YwSDK.init(this,"YOUR_YW_APP_SECRET","YOUR_YW_APP_ID","0",oaid)
    }

    private fun regToWx() {
        // The handle is kept in the companion field api so other code can reach the registered
        // WeChat API.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        //将应用的appId注册到微信
        api?.registerApp("YOUR_WX_APP_ID")
    }

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so MultiDex is installed before any class loaded
        // from a secondary dex is used.
        super.attachBaseContext(base)
        MultiDex.install(base)
    }
}
