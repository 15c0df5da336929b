/*
 * Shows a fixed three-row message menu and wires the second row to a share board that either
 * copies or shares a stored download link. initView builds the board, reads the link from App.SP,
 * creates the share listener and reads the indicator flag. initData then fills data and binds the
 * rows, relying on those fields already being set. One custom board button copies the link to the
 * clipboard. The other board entries build a web share that reports back through
 * CustomShareListener, while the lifecycle overrides pass results, configuration changes and
 * teardown on to the share SDK.
 */
package com.task.jjb.net.ui.activity.message_center

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.support.v7.widget.LinearLayoutManager
import android.text.ClipboardManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.ItemBean
import com.task.jjb.net.ui.base.BaseActivity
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
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_message_center.*
import java.lang.ref.WeakReference

/**
 * Description: 消息中心
 */
class MessageCenterActivity : BaseActivity() {
    /**
     * Link that is copied or shared, read once in initView; it stays null when App.SP is null,
     * because the safe call skips the read.
     */
    private var download: String? = null
    /**
     * Share board opened by the second row and closed on configuration change; it is null until
     * initShape runs.
     */
    private var mShareAction: ShareAction? = null
    /**
     * Created after initShape in initView, which still works because the board callback only reads
     * it when a button is clicked.
     */
    private var mShareListener: UMShareListener? = null

    override fun initView() {
        val baseTitle = findViewById<TextView>(R.id.base_title)
        baseTitle.text = "消息中心"

        //分享
        initShape()

        download = App.SP?.getString("download", "")

        mShareListener = CustomShareListener(this)
        // Taken from the launching intent's "flag" extra, defaulting to false, and read by the
        // first row's bind to show or hide its indicator.
        showTaskIndicator = intent.getBooleanExtra("flag", false)
    }

    //分享
    private fun initShape() {
        mShareAction = ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
        mShareAction?.addButton("复制推广链接", "复制链接", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
        mShareAction?.setShareboardclickCallback(object : ShareBoardlistener {
            override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {
                // The custom button is recognised by its show word, not by share_media, so this
                // string must match the first argument of addButton above.
                if (snsPlatform.mShowWord == "复制推广链接") {
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the link as read in initView; later changes to the stored value are
                    // not seen by this screen.
                    cm.text = download
                    showToast(this@MessageCenterActivity, "推广链接复制成功")
                } else {
                    // A platform click builds a fresh ShareAction aimed at the chosen platform,
                    // while mShareAction remains only the board.
                    val web = UMWeb(download)
                    web.setTitle("静静帮")
                    web.setDescription(getString(R.string.wdtg))
                    web.setThumb(UMImage(this@MessageCenterActivity, R.mipmap.logo))
                    ShareAction(this@MessageCenterActivity).withMedia(web).setPlatform(share_media)
                            .setCallback(mShareListener).share()
                }
            }
        })
    }

    /**
     * Holds the activity weakly so a pending share callback does not keep a finished screen alive;
     * get() returns null once it has been collected.
     */
    private class CustomShareListener(activity: MessageCenterActivity) : UMShareListener {
        private val mActivity: WeakReference<MessageCenterActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            // Favorites are matched by enum name and shown as a toast; for every other platform,
            // success is only logged, and only when it is outside the listed set.
            if (platform.name == "WEIXIN_FAVORITE") {
                Toast.makeText(mActivity.get(), platform.toString() + " 收藏成功啦", Toast.LENGTH_SHORT).show()
            } else {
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
         * Uses the same excluded platforms as onResult; failures on those are dropped, and t is
         * never logged.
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

        /**
         * Cancels are logged for every platform, with no exclusion list.
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            Logger.e("wechat", platform.toString() + " 分享取消了")
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_message_center
    }

    /**
     * Row models in a fixed order (0 task notices, 1 invite friends, 2 activity notices); the
     * click handler in initData maps positions by this order.
     */
    val data: MutableList<ItemBean> = ArrayList()
    private var showTaskIndicator = false

    /**
     * Called after initView, so mShareAction and showTaskIndicator are already set when rows bind.
     */
    override fun initData() {
        val bean1 = ItemBean()
        val bean2 = ItemBean()
        val bean3 = ItemBean()
        bean1.setImageView(resources.getDrawable(R.drawable.msg_task))
        bean2.setImageView(resources.getDrawable(R.drawable.msg_friend))
        bean3.setImageView(resources.getDrawable(R.drawable.msg_activity))
        bean1.setName("任务通知")
        bean2.setName("邀请好友")
        bean3.setName("活动通知的")
        bean1.setDes("")
        bean2.setDes("")
        // Only the third row carries a description; the first two bind empty text.
        bean3.setDes("通知: 敬请期待")
        data.add(bean1)
        data.add(bean2)
        data.add(bean3)

        // convert runs on every bind, so each branch below sets the indicator visibility
        // explicitly; a recycled holder would otherwise keep a stale VISIBLE.
        activity_message_center_rv.adapter = object : CommonAdapter<ItemBean>(this, R.layout.item_msg, data) {
            override fun convert(holder: ViewHolder?, t: ItemBean?, position: Int) {
                holder?.setImageDrawable(R.id.item_msg_img, t?.imageView)
                holder?.setText(R.id.item_msg_title, t?.name)
                holder?.setText(R.id.item_msg_desc, t?.des)

                // Shows the indicator on row 0 only when showTaskIndicator is true: with
                // flag=true, row 0 is VISIBLE and rows 1 and 2 are GONE.
                if (position == 0) {
                    if (showTaskIndicator) {
                        holder?.getView<ImageView>(R.id.item_msg_ic)?.visibility = View.VISIBLE
                    } else {
                        holder?.getView<ImageView>(R.id.item_msg_ic)?.visibility = View.GONE
                    }
                } else {
                    holder?.getView<ImageView>(R.id.item_msg_ic)?.visibility = View.GONE
                }

                // The listener captures the position from this bind, and the when below dispatches
                // on it.
                holder?.setOnClickListener(R.id.item_msg) {
                    when (position) {
                        0 -> {
                            startActivity(Intent(context, MessageTaskActivity::class.java))
                            // Hides the indicator on the clicked view only; rebinding reads
                            // showTaskIndicator again, which is never cleared.
                            holder?.getView<ImageView>(R.id.item_msg_ic)?.visibility = View.GONE
                        }
                        1 -> {
                            // Opens the board built in initShape; nothing happens while it is
                            // null.
                            mShareAction?.let {
                                it.open()
                            }
                        }
                        else -> {
                            // Reached by any position other than 0 and 1, which here means only
                            // the third row.
                            showToast(this@MessageCenterActivity, "敬请期待")
                        }
                    }
                }
            }
        }

        activity_message_center_rv.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        // Keeps the base class listeners, then makes the shared back button finish this screen.
        super.initListener()
        val baseBack = findViewById<ImageView>(R.id.base_back)
        baseBack.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the share SDK can complete platform flows that return through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes an open share board when the configuration changes.
        mShareAction?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK's resources for this activity after the base teardown.
        UMShareAPI.get(this).release()
    }

}
