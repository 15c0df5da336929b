/*
 * Shows the user's invite code and invitation statistics, and lets them share an invite link or
 * poster through a Umeng share board. initView builds the board, registers with EventBus and reads
 * the download link and invite code from App.SP. initData requests the statistics and starts the
 * shaking button and the horizontal marquee, and initListener wires the buttons. The stored
 * download link feeds both the copy-link action and the shared web page. The EventBus registration
 * and the UMShareAPI instance are undone in onDestroy.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.ClipboardManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.invitation.bean.InviteDataBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.wiget.MarqueeView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InivtaionActivity : BaseActivity() {
    /**
     * Created once in initView and passed as the callback for every web share started from the
     * board.
     */
    private var mShareListener: UMShareListener? = null
    private var mShareAction: ShareAction? = null
    private var view2Bitmap: Bitmap? = null
    /**
     * Read from preferences with "" as the default; copied to the clipboard by the link button and
     * used as the URL of the shared web page.
     */
    private var download: String? = null
    /**
     * Handed by reference to the marquee adapter in initData; initView appends fifteen numbered
     * strings on every call.
     */
    var data: ArrayList<String> = ArrayList<String>()

    override fun initView() {
        initShape()

        mShareListener = CustomShareListener(this)
        // Paired with the unregister in onDestroy; moreRewardShow is the subscriber method
        // EventBus finds on this class.
        EventBus.getDefault().register(this)
        download = App.SP?.getString("download", "")
        // A missing key gives "", but a null App.SP leaves this null, and string concatenation
        // then shows the text "null" after the label.
        var inviteCode = App.SP?.getString("inviteCode", "")

        findViewById<TextView>(R.id.invite_my_code).setText("我的邀请码：" + inviteCode + "  ")

        for (i in 1..15) {
            data.add("测试数据" + i)
        }
    }

    private fun initShape() {

        // Two WeChat targets plus two custom buttons; the click callback tells the custom buttons
        // apart only by their display text, the first argument to addButton.
        mShareAction = ShareAction(this)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
        mShareAction?.addButton("海报", "", "down", "umeng_socialize_share_video")
        mShareAction?.addButton("链接", "复制链接", "down", "down")
        mShareAction?.setShareboardclickCallback(object : ShareBoardlistener {
                override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
                    // Renaming a custom button's label in addButton without changing the matching
                    // case below sends that button to the web share instead.
                    val showWord = snsPlatform.mShowWord
                    if (showWord != null) {
                        // A label that matches neither case falls through to the web share.
                        when (showWord) {
                            "海报" -> {

                                startActivity(
                                    Intent(
                                        this@InivtaionActivity,
                                        ShareImageActivity::class.java
                                    )
                                )

                                return
                            }
                            "链接" -> {
                                val cmb =
                                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // If download is null, null is placed on the clipboard, but the
                                // success toast is still shown.
                                cmb.text = download
                                showToast(this@InivtaionActivity, "推广链接复制成功")
                                return
                            }
                        }
                    }
                    // The web card takes the download link as its URL, a title, a description from
                    // a string resource and the login logo as its thumbnail. It is sent to the
                    // platform that was tapped.
                    val web = UMWeb(download)
                    web.setTitle("静静帮，游戏奖励顶呱呱!")//标题

                    web.setDescription(getString(R.string.wdtg))//描述
                    web.setThumb(UMImage(this@InivtaionActivity, R.drawable.login_logo))

                    ShareAction(this@InivtaionActivity)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share()
                }
            })



    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The request only starts here; the counters are filled later, when the response arrives.
        getIndexDate()
        //启动抖动动画
        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        // INFINITE keeps the shake running for as long as the view keeps the animation.
        shake?.repeatCount = Animation.INFINITE
        findViewById<TextView>(R.id.invite_btn).startAnimation(shake)

        // 添加一条滚动的信息
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = OrientationHelper.HORIZONTAL
        findViewById<MarqueeView>(R.id.invite_rv).layoutManager = layoutManager
        // The adapter receives the same list instance that initView filled.
        findViewById<MarqueeView>(R.id.invite_rv).adapter = MarqueeView.InnerAdapter(data, this)

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.invite_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.invite_person_btn).setOnClickListener {
            val intent = Intent(this, InivteDetailActivity::class.java)
            // The detail screen gets "1" from the people button and "2" from the money button.
            intent.putExtra("type", "1")

            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.invite_money_btn).setOnClickListener {
            val intent = Intent(this, InivteDetailActivity::class.java)
            intent.putExtra("type", "2")

            startActivity(intent)
        }


        findViewById<TextView>(R.id.invite_btn).setOnClickListener {
            // Opens the same board that initShape configured.
            mShareAction?.open()
        }
    }

    /**
     * Receives every String posted to the default bus, on the main thread. Only "moreviewholderC"
     * opens the share board, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun moreRewardShow(message: String) {
        when (message) {
            "moreviewholderC" -> {
                mShareAction?.open()

            }

        }
    }

    /**
     * 获取邀请页所需的数据
     */

    fun getIndexDate() {
        // The request is sent with no parameters.
        val map = mutableMapOf<String, String>()
        // If testInstance is null, nothing is requested and the four counters keep their layout
        // text.
        App.testInstance?.inviteData(map)?.applySchedulers()?.subscribe(object :
            HttpObserver<BaseResponseEntity<InviteDataBean>>(this) {
            // Writes today's and total invite counts and income into the four counters, reading
            // t.data without a null check.
            override fun success(t: BaseResponseEntity<InviteDataBean>) {
                //设置页面的相关信息
                findViewById<TextView>(R.id.invite_today_num).setText(t.data.todayNum.toString())
                findViewById<TextView>(R.id.invite_total_num).setText(t.data.totalNum.toString())
                findViewById<TextView>(R.id.invite_today_money).setText(t.data.todayIncome.toString())
                findViewById<TextView>(R.id.invite_total_money).setText(t.data.totalIncome.toString())

            }

            override fun onError(t: Throwable) {
                super.onError(t)
            }
        })
    }

    /**
     * The WeakReference lets the activity be collected while the SDK still holds this listener, so
     * mActivity.get() can return null.
     */
    private class CustomShareListener(activity: InivtaionActivity) : UMShareListener {
        private val mActivity: WeakReference<InivtaionActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(share_media: SHARE_MEDIA) {

            // Matched by enum name rather than by identity, so it holds for any constant named
            // WEIXIN_FAVORITE.
            if (share_media.name == "WEIXIN_FAVORITE") {
                Toast.makeText(
                    mActivity.get(), share_media.toString() + " 收藏成功啦",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // A success on any platform in this list finishes without a log line.
                if (share_media !== SHARE_MEDIA.MORE && share_media !== SHARE_MEDIA.SMS && share_media !== SHARE_MEDIA.EMAIL && share_media !== SHARE_MEDIA.FLICKR && share_media !== SHARE_MEDIA.FOURSQUARE && share_media !== SHARE_MEDIA.TUMBLR && share_media !== SHARE_MEDIA.POCKET && share_media !== SHARE_MEDIA.PINTEREST && share_media !== SHARE_MEDIA.INSTAGRAM && share_media !== SHARE_MEDIA.GOOGLEPLUS && share_media !== SHARE_MEDIA.YNOTE && share_media !== SHARE_MEDIA.EVERNOTE
                ) {
                    Logger.e("wechat", share_media.toString() + " 分享成功啦")

                }
            }

        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {

            // Uses the same list as onResult, so failures on these platforms are not logged.
            if (share_media !== SHARE_MEDIA.MORE && share_media !== SHARE_MEDIA.SMS && share_media !== SHARE_MEDIA.EMAIL && share_media !== SHARE_MEDIA.FLICKR && share_media !== SHARE_MEDIA.FOURSQUARE && share_media !== SHARE_MEDIA.TUMBLR && share_media !== SHARE_MEDIA.POCKET && share_media !== SHARE_MEDIA.PINTEREST && share_media !== SHARE_MEDIA.INSTAGRAM && share_media !== SHARE_MEDIA.GOOGLEPLUS && share_media !== SHARE_MEDIA.YNOTE && share_media !== SHARE_MEDIA.EVERNOTE
            ) {
                Logger.e("wechat", share_media.toString() + " 分享失败啦")

            }
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            // Unlike success and failure, a cancel is logged for every platform.
            Logger.e("wechat", share_media.toString() + " 分享取消了")

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the share SDK can finish a share whose result comes back through this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes an open board when the configuration changes; the invite button or an event
        // reopens it.
        mShareAction?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放资源
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)

    }

    override fun provideContentViewId(): Int = R.layout.activity_invite

}
