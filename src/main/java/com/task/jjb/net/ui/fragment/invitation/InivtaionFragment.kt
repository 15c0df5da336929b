/*
 * Shows the invitation screen and its share flow: it shows the promotional reward text, opens the
 * report, record, talent and QR-code screens, and shares or copies a download link through the
 * Umeng share board. initView builds the share board, creates the result listener, registers with
 * EventBus and reads the link from App.SP. The link is read only when a board button is tapped, so
 * it is set by then. The board opens from the WeChat button or from a "moreviewholderC" EventBus
 * string. onDestroy unregisters from EventBus and releases the Umeng API that onActivityResult
 * feeds.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.text.ClipboardManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.ui.activity.qrcode.MyQrCode
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.invitation.record.InvitationRecord
import com.task.jjb.net.ui.fragment.invitation.report.InvitationReport
import com.task.jjb.net.ui.fragment.invitation.talent.InvitationTalent
import com.task.jjb.net.utils.DisplayUtil
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_invitation.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 邀请
 */
class InivtaionFragment : BaseFragment() {
    /**
     * Built once in initShape and reused each time the board is opened or closed; null until
     * initView has run, so every use goes through ?.
     */
    private var mShareAction: ShareAction? = null
    /**
     * Download link from App.SP, with an empty default; it stays null if App.SP is null.
     */
    private var download: String? = null
    /**
     * Passed to every share started from the board, so results reach CustomShareListener.
     */
    private var mShareListener: UMShareListener? = null
    private lateinit var list: List<String>
    override fun provideContentViewId() = R.layout.fragment_invitation

    override fun initView(rootView: View) {
        list = arrayListOf()
        initShape()
        // The listener keeps only a weak reference to this activity.
        mShareListener = CustomShareListener(activity!!)
        // Paired with the unregister in onDestroy; without that pairing the bus keeps the fragment
        // after it is destroyed.
        EventBus.getDefault().register(this)
        download = App.SP?.getString("download", "")
    }

    /**
     * @describe 分享
     */
    private fun initShape() {
        // The board lists three WeChat targets plus one custom button added below.
        mShareAction = ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
        // The first argument is the label that the click callback compares against to tell the
        // custom button apart from the WeChat targets.
        mShareAction?.addButton("复制推广链接", "复制链接", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
        mShareAction?.setShareboardclickCallback(object : ShareBoardlistener {
            override fun onclick(snsPlatform: SnsPlatform, media: SHARE_MEDIA) {
                // Only the custom copy button has this label, so every other tap falls to the
                // web-share branch with the tapped platform.
                if (snsPlatform.mShowWord == "复制推广链接") {
                    // This is the android.text ClipboardManager, whose text property sets the
                    // primary clip.
                    val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = download
                    activity?.showToast("推广链接复制成功")
                } else {
                    // A fresh ShareAction is built per tap so the board action keeps only its
                    // display list and callbacks.
                    val web = UMWeb(download)
                    web.title = "静静帮"     // 标题
                    web.description = getString(R.string.wdtg)
                    web.setThumb(UMImage(activity, R.mipmap.logo))  // 缩略图
                    ShareAction(activity)
                            .withMedia(web)
                            .setPlatform(media)
                            .setCallback(mShareListener)
                            .share()
                }
            }
        })

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        App.SP?.getString("inviteCode", "")
        invitation_inviteCode.text = "微信邀请直接绑定下线"
        val style = SpannableString("+4元首个任务")
        // Range 0..3 covers "+4元", the first three characters; the size is 15dp converted to
        // pixels, because AbsoluteSizeSpan's single-argument form takes pixels.
        style.setSpan(AbsoluteSizeSpan(DisplayUtil.dip2px(mContext, 15f)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The same SpannableString instance is shown on both the Android and iOS labels.
        invitation_ts_android.text = style
        invitation_ts_ios.text = style
        val bonus = SpannableString("+6元任务奖励")
        // Same 0..3 range, here covering "+6元".
        bonus.setSpan(AbsoluteSizeSpan(DisplayUtil.dip2px(mContext, 15f)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        bonus.setSpan(ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        invitation_ts_android_next.text = bonus
        invitation_ts_ios_next.text = bonus
    }

    override fun initListener() {
        // Each entry uses activity?.let, so a tap while the fragment is detached does nothing.
        invitation_report.setOnClickListener {
            activity?.let { it1 ->
                it1.startActivity(Intent(it1, InvitationReport::class.java))
            }
        }
        invitation_record.setOnClickListener {
            activity?.let { it1 ->
                it1.startActivity(Intent(it1, InvitationRecord::class.java))
            }
        }
        invitation_talent.setOnClickListener {
            activity?.let { it1 ->
                it1.startActivity(Intent(it1, InvitationTalent::class.java))
            }
        }

        invitation_qrcode.setOnClickListener {
            activity?.let { it1 ->
                it1.startActivity(Intent(it1, MyQrCode::class.java))
            }
        }

        // Opens the same board built in initShape; the EventBus handler below opens it too.
        invitation_share_wechat.setOnClickListener {
            mShareAction?.open()
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment.
     */
    private class CustomShareListener(activity: Activity) : UMShareListener {
        private val mActivity: WeakReference<Activity> = WeakReference(activity)

        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            // The favourite target gets a toast; every other platform only gets a log line.
            if (platform.name == "WEIXIN_FAVORITE") {
                Toast.makeText(mActivity.get(), platform.toString() + " 收藏成功啦", Toast.LENGTH_SHORT).show()
            } else {
                // This excluded set is never among the board's three WeChat targets, so success is
                // logged for every share started here.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Logger.e("wechat", platform.toString() + " 分享成功啦")
                }
            }
        }

        /**
         * Uses the same excluded set as onResult, so failures from the board's WeChat targets are
         * logged.
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Logger.e("wechat", platform.toString() + " 分享失败啦")
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Logger.e("wechat", platform.toString() + " 分享取消了")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the Umeng SDK so it can finish the share and call the listener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * @des 旋转手机取消分享面板
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The board is closed whenever the configuration changes.
        mShareAction?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy together with the unregister, the counterpart of the setup in
        // initView.
        UMShareAPI.get(activity).release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * @describe 收到 moreviewholderC 事件时打开分享面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)fun moreRewardShow(string:String) {
        // Any other string posted on the bus is ignored.
        when(string){
            "moreviewholderC"->{
                mShareAction?.open()
            }
        }
    }


}
