/*
 * Shows a customer service screen that loads help data once and fills its rows from it. initData
 * calls getHelp, whose success callback stores the returned CustomerBean in bean and fills four
 * rows from its category list. Each row's button opens BaseWebActivity with that entry's name as
 * title and its content as url. The WeChat entry opens a popup with the bean's QR code and
 * account. The QQ entry starts a mqqwpa chat link when a QQ client is installed. Both entries read
 * bean, so until the request succeeds the popup shows no account data and a QQ tap does nothing.
 */
package com.task.jjb.net.ui.activity.customer_service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.web.BaseWebActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.wiget.DrawableTextView
import com.task.jjb.net.wiget.SelectPicPopupWindow

class CustomerServiceActivity : BaseActivity() {

    override fun provideContentViewId() = R.layout.activity_customer_service

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "客服中心"
    }

    /**
     * Null until getHelp's success callback sets it; the QQ and WeChat handlers check it and leave
     * out their data while it is null.
     */
    var bean: CustomerBean? = null

    override fun initData() {

        getHelp()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }


        findViewById<DrawableTextView>(R.id.wechat_service).setOnClickListener {
            selectImgs()
        }


        findViewById<DrawableTextView>(R.id.qq_service).setOnClickListener {
            // The install check runs first, so without QQ the toast appears even when bean is
            // loaded; with QQ installed but bean still null, the tap has no effect.
            if (isQQClientAvailable(this@CustomerServiceActivity)){
                if (bean != null){
                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=${bean?.qq}"
                    //如果存在qq这个应用直接跳转
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }else{
                showToast(this, "请安装手机QQ客户端")
            }
        }

    }

    // 已安装QQ或QQ轻聊版时返回true
    private fun isQQClientAvailable(context: Context): Boolean {

        val pm = context.packageManager
        // Flag 0 requests only basic package info; the loop compares each package name with the
        // two QQ client IDs and returns on the first match.
        val packages = pm.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                val pn = packages[i].packageName
                if ("com.tencent.qqlite" == pn || "com.tencent.mobileqq" == pn) {
                    return true
                }
            }
        }
        return false
    }


    private var menuWindow: SelectPicPopupWindow? = null

    /**
     * Builds a new popup on every tap and replaces menuWindow; the overridden initView returns the
     * inflated popup_service layout with its close button bound to dismiss.
     */
    private fun selectImgs() {


        // 实例化SelectPicPopupWindow
        menuWindow = object : SelectPicPopupWindow(this){
            override fun initView(): View {
                val inflater = getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // 获取自定义布局文件popup_service.xml的视图
                val menuView = inflater.inflate(R.layout.popup_service, null)

                val popup_service_exit = menuView.findViewById<ImageView>(R.id.popup_service_exit)
                if (bean != null){
                    Glide.with(this@CustomerServiceActivity)
                            .load(bean?.wehcatQrcode)
                            .into(menuView.findViewById<ImageView>(R.id.popup_service_qrcode))

                    // The label is the service_wechat string resource followed directly by the
                    // account, with no separator added here.
                    menuView.findViewById<TextView>(R.id.popup_service_tv).text = getString(R.string.service_wechat) + bean?.wehcat
                }
                popup_service_exit.setOnClickListener {
                    dismiss()
                }

                return menuView
            }
        }
        // Anchored to popup_service_ll at bottom center with zero x and y offsets.
        menuWindow?.showAtLocation(findViewById<LinearLayout>(R.id.popup_service_ll),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun getHelp() {
        // Empty map, so the help request carries no parameters.
        val map = LinkedHashMap<String, String>()
        // The subscription is added to mCompositeSubscription, the activity's shared subscription
        // set; applySchedulers is applied before subscribe, so success runs with the schedulers
        // that helper sets.
        mCompositeSubscription!!.add(App.instance?.getHelp(map)!!.applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<CustomerBean>>(this) {
                    override fun success(t: BaseResponseEntity<CustomerBean>) {
                        bean = t.data
                        // Rows are filled out of list order: row one uses category[3], row two
                        // category[1], row three category[2] and row four category[0], so the list
                        // needs at least four entries.
                        findViewById<DrawableTextView>(R.id.customer_service_left_one).text = t.data.category[3].name
                        findViewById<TextView>(R.id.customer_service_tv_one).text = t.data.category[3].desc
                        // Each listener captures t, so its title and url come from this response
                        // even if bean is replaced later.
                        findViewById<DrawableTextView>(R.id.customer_service_btn_one).setOnClickListener {
                            var intent = Intent(this@CustomerServiceActivity, BaseWebActivity::class.java)
                            intent.putExtra("title", t.data.category[3].name)
                            intent.putExtra("url", t.data.category[3].content)
                            startActivity(intent)
                        }
                        findViewById<DrawableTextView>(R.id.customer_service_left_two).text = t.data.category[1].name
                        findViewById<TextView>(R.id.customer_service_tv_two).text = t.data.category[1].desc
                        findViewById<DrawableTextView>(R.id.customer_service_btn_two).setOnClickListener {
                            var intent = Intent(this@CustomerServiceActivity, BaseWebActivity::class.java)
                            intent.putExtra("title", t.data.category[1].name)
                            intent.putExtra("url", t.data.category[1].content)
                            startActivity(intent)
                        }

                        findViewById<DrawableTextView>(R.id.customer_service_left_three).text = t.data.category[2].name
                        findViewById<TextView>(R.id.customer_service_tv_three).text = t.data.category[2].desc
                        findViewById<DrawableTextView>(R.id.customer_service_btn_three).setOnClickListener {
                            var intent = Intent(this@CustomerServiceActivity, BaseWebActivity::class.java)
                            intent.putExtra("title", t.data.category[2].name)
                            intent.putExtra("url", t.data.category[2].content)
                            startActivity(intent)
                        }
                        findViewById<DrawableTextView>(R.id.customer_service_left_four).text = t.data.category[0].name
                        findViewById<TextView>(R.id.customer_service_tv_four).text = t.data.category[0].desc
                        findViewById<DrawableTextView>(R.id.customer_service_btn_four).setOnClickListener {
                            var intent = Intent(this@CustomerServiceActivity, BaseWebActivity::class.java)
                            intent.putExtra("title", t.data.category[0].name)
                            intent.putExtra("url", t.data.category[0].content)
                            startActivity(intent)
                        }
                    }
                }))
    }
}
