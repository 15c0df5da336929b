/*
 * Collects Context, Activity, String and Observable extensions shared across the app: routing a
 * task entry to a screen or an ad page, loading images with a fallback host, checking phone
 * numbers and URLs, converting dp and px, formatting amounts and card numbers, making random codes
 * and checking installed packages. Each function works on its own. The only shared pieces are the
 * private matches helper, used by both validators, and the App.SP preferences read when the ad
 * page opens.
 */
package com.task.jjb.net.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.ui.activity.bonus.BonusActivity
import com.task.jjb.net.ui.activity.web.XWWebAc
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.ui.fragment.signin.SignInFragment
import com.xianwan.sdklibrary.helper.XWADPage
import com.xianwan.sdklibrary.helper.XWADPageConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.regex.Pattern
import kotlin.math.floor

/**
 * 弹窗
 */
fun Context.showToast(message: String): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * 跳界面
 */
private inline fun <reified T : Activity> Activity.newIntent() {
    startActivity(Intent(this, T::class.java))
}

/**
 * 带参跳界面
 */
private inline fun <reified T : Activity> Activity.newIntent(bundle: Bundle) {
    // Copies every key of the bundle into the intent before launching, so the target reads them as
    // plain extras; being private and inline, it is usable only within this file.
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    startActivity(intent)
}

/**任务跳转
 * @param taskType
 * 1-子任务
 * 92-签到
 * 93-红包任务
 */
fun Context.startAc(taskType: Int, url: String,title:String) {
    // One empty intent is filled per branch; type 3 skips it and hands the url straight to the SDK
    // web page.
    val intent = Intent()
    when (taskType) {
        1 -> {
            //子任务
            intent.setClass(this, SubTaskInfoActivity::class.java)
            // For sub tasks the url parameter carries the task id, stored under the key "id".
            intent.putExtra("id", url)
            startActivity(intent)
        }
        3 -> {
            YwSDK_WebActivity.open(this, url)
        }
        92 -> {
            //每日签到
            intent.setClass(this, SignInFragment::class.java)
            startActivity(intent)
        }
        93 -> {
            //红包任务
            intent.setClass(this, BonusActivity::class.java)
            startActivity(intent)
        }
        else -> {
            //其他相关链接
            intent.setClass(this, XWWebAc::class.java)
            // Only this fallback branch adds NEW_TASK, which lets the launch work when the
            // receiver is not an Activity; for example, taskType 5 opens the web screen with the
            // given title and url.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("title",title)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }
}

fun Context.setXWADPage(){
    // App.SP!! throws if the preferences are null; a missing id falls back to "0" and a missing
    // oaid to an empty string.
    val id = App.SP!!.getString("id", "0")
    val oaid = App.SP!!.getString("oaid", "")
    //打开闲玩
    XWADPage.jumpToAD(
        XWADPageConfig.Builder(id)  //设置用户id
            .pageType(0)  //设置进入的页面
            .actionBarBgColor("#FA6B24")  //设置actionBar的颜色
            .actionBarBackImageRes(R.mipmap.icon_return_clicked)  //设置actionBar的返回按钮图片
            .actionBarTitle("闲玩") //设置actionBar的标题
            .actionBarTitleColor("#FFFFFF") //设置actionBar的标题颜色
            .msaOAID(oaid)  //传递oaid
            .build()  //创建配置对象
    )
}

/**
 * 线程处理
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    // Work runs on the IO pool while results and disposal happen on the main thread, so
    // subscribers may touch views directly.
    return subscribeOn(Schedulers.io())
        .unsubscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 正常获取图片
 */
fun Context.setCenterCrop(url: String, imageview:ImageView){
    var imageUrl = url
    // An empty url is replaced by a fixed default logo before loading.
    if (imageUrl==""||imageUrl.isEmpty()){ imageUrl="https://img.example/logo/256.png" }
    // Any url with no "http" in it is treated as a path and gets the image host prepended, so
    // "/a.png" loads from that host.
    if (imageUrl.indexOf("http")==-1){
        imageUrl= "https://img.example"+imageUrl
    }
    Glide.with(this).load(imageUrl).into(imageview)
}
/**
 * 正常获取图片圆角
 */
fun Context.setCenterCrop(url: String, imageview:ImageView,radius:Float){
    var imageUrl = url
    if (imageUrl==""||imageUrl.isEmpty()){ imageUrl="https://img.example/logo/256.png" }
    if (imageUrl.indexOf("http")==-1){
        imageUrl= "https://img.example"+imageUrl
    }
    // Crops to fill first and then rounds the corners, with the radius converted from dp to
    // pixels.
    val options = RequestOptions().transform(MultiTransformation(CenterCrop(),RoundedCorners(ScreenUtils.dp2px(this, radius))))
    Glide.with(this).load(imageUrl).apply(options).into(imageview)
}
/**
 * 验证手机号
 */
fun Context.isMobileNO(mobiles: String): Boolean {
    if (mobiles.isEmpty()) return false
    // Pattern.matches needs the whole string to match: eleven digits, the first 1 and the second 3
    // to 9, so "13800000000" passes and "12800000000" fails.
    return matches(mobiles, "[1][3456789]\\d{9}")
}
/**
 * 网址解析
 */
fun String.isHttp():Boolean{
    if (this.isEmpty()) return false
    // Accepts an http, https or ftp scheme, or a bare host. Either form needs a top-level label of
    // 2 to 4 letters and may carry a port and a path, and the whole string must match.
    return matches(this, "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#\$%^&*+?:_/=<>]*)?)|((www.)|[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#\$%^&*+?:_/=<>]*)?)")
}
/**
 * 获取界面属性
 */
fun Context.dp2px(dpValue: Float): Int {
    val scale =  resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at density
    // 2.75 gives 27.5 + 0.5, so 28px.
    return (dpValue * scale + 0.5f).toInt()
}

fun Context.px2dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5).toInt()
}


/**
 * 正则表达式
 */
private fun matches(value: String, regex: String) =
    Pattern.matches(regex, value)

fun Context.df(d:Double): String{
    // Always prints two decimals and at least one integer digit, so 0.5 gives "0.50" and 3 gives
    // "3.00".
    return DecimalFormat("#0.00").format(d)
}
/**
 * 银行卡转换格式
 */
fun Context.stringBank(string: String):String{
    if ("" == string) {
        return ""
    }
    val builder = StringBuilder()
    for (i in 0 until string.length) {
        if (i == 0) {
            builder.append(string[i])
        } else if ((i + 1) % 4 == 0) {
            builder.append(string[i])
            if (i != string.length) {
                builder.append(" ")
            }
        } else {
            builder.append(string[i])
        }
    }
    return builder.toString()
}
/**
 * 生成随即数值
 */
fun Context.createRandom(numberFlag: Boolean, length: Int):String{
    var retStr = ""
    val strTable =
        if (numberFlag) "1234567890" else "1234567890abcdefghijkmnpqrstuvwxyz"
    val len = strTable.length
    var redraw = true
    // The whole string is drawn again until it holds at least two digits, so a draw that is mostly
    // letters from the mixed table is thrown away.
    do {
        retStr = ""
        var count = 0
        for (i in 0 until length) {
            // Math.random() stays below 1, so the floored index is always within 0 until len.
            val  index = floor(Math.random() * len).toInt()
            val dChar = strTable[index]
            if ('0' <= dChar && dChar <= '9') {
                count++
            }
            retStr += strTable[index]
        }
        if (count >= 2) {
            redraw = false
        }
    } while (redraw)
    return retStr
}
/**
 * 判断app是否存在
 */
fun isAppInstalled(context: Context, packageName: String): Boolean {
    if (TextUtils.isEmpty(packageName)){
        return false
    }else{
        try {
            // A NameNotFoundException means the package is absent and maps to false; an empty name
            // returns false before any lookup.
            return context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
fun isQQClientAvailable(context: Context): Boolean {
    val pinfo = context.packageManager.getInstalledPackages(0)
    if (null != pinfo) {
        pinfo.forEachIndexed { index, _ ->
            val pn = pinfo[index].packageName
            // Returns true at the first installed package whose name equals either of the two
            // listed names.
            if (pn == "com.tencent.qqlite" || pn == "com.tencent.mobileqq") {
                return true
            }
        }
    }
    return false
}
/**
 * 检查是否有可接受的意图
 */
fun isValidIntent(context: Context, intent: Intent): Boolean {
    // True when at least one activity can handle the intent, so starting it will find a target.
    return !context.packageManager.queryIntentActivities(intent, 0).isEmpty()
}
/**
 * 截取第一个链接
 */
fun String.formatUrl(urlList: String):String{
    if(urlList.indexOf(",") != -1){
        // Keeps only the text before the first comma, e.g. "a.png,b.png" gives "a.png".
        return urlList.split(",")[0]
    }
    return urlList
}

fun String.formatUrl(urlList: String,data:String):String{
    if(urlList.indexOf(data) != -1){
        // Same, but splits on a caller-chosen literal separator: "a|b" with "|" gives "a".
        return urlList.split(data)[0]
    }
    return urlList
}
