/*
 * Shows two invitation poster cards in a horizontal list, each with a QR code built from the
 * stored download link and the stored invite code, and lets the user share or save the chosen
 * card. Tapping a card stores its layout in rl and a bitmap snapshot of it in view2Bitmap. The
 * share board then either sends that snapshot to a WeChat target through the Umeng API, or, for
 * the extra download button, writes the layout's drawing cache to a timestamped file under DCIM
 * and asks the media scanner to index it. Umeng activity results are forwarded to it, and its
 * resources are released on destroy.
 */
package com.task.jjb.net.ui.fragment.invitation

import android.Manifest.permission
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.BitmapUtils
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.wiget.DrawableTextView
import com.task.jjb.zxing.DisplayUtil
import com.task.jjb.zxing.activity.CodeUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ShareImageActivity : BaseActivity() {


    val intArr = intArrayOf(
        R.drawable.share_hb_bg, R.drawable.share_hb_bg

    )


    private var download: String? = null

    override fun provideContentViewId(): Int =R.layout.activity_share_image

    override fun initView() {
        initShape()
        // The two entries only give the adapter two cards; convert never reads their text and
        // relies on the position alone.
        list.add("11")
        list.add("22")

        // This is the link that initData encodes into the QR code; it is null when App.SP is null.
        download= App.SP?.getString("download","")


        // The listener holds this activity only through a weak reference.
        mShareListener =  CustomShareListener(this)
    }
    /**
     * Starts as the DCIM folder; capture replaces it with the full path of the saved file, which
     * the scan broadcast then uses.
     */
    private var paths ="";

    init {
        paths=Environment.getExternalStorageDirectory().absoluteFile.path+"/DCIM"
    }
    override fun initData() {
        // The QR code is built once as a 72dp square and the same bitmap is set on every card.
        val qrCodeBitmap: Bitmap?
        qrCodeBitmap = CodeUtils.createImage(
            download,
            DisplayUtil.dip2px(this, 72f),
            DisplayUtil.dip2px(this, 72f),null
        )
        val inviteCode=App.SP?.getString("inviteCode", "")

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.share_rv)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.share_rv)?.adapter =
            object : CommonAdapter<String>(this, R.layout.item_share_image, list) {
                override fun convert(holder: ViewHolder?, t: String, position: Int) {
                    val shareBg =
                        holder?.getView<ImageView>(R.id.item_share_image)
                    val shareIv =
                        holder?.getView<ImageView>(R.id.item_share_iv)
                    val itemShareQR =
                        holder?.getView<ImageView>(R.id.item_share_QR)
                    val itemShareBg = holder?.getView<RelativeLayout>(R.id.item_share_bg)
                    holder?.getView<TextView>(R.id.item_share_invitation_code)?.text = "邀请码："+inviteCode
                    itemShareQR?.setImageBitmap(qrCodeBitmap)
                    // Binding card 0 fills rl and view2Bitmap, so a share or save can work before
                    // any card is tapped.
                    if (position == 0) {
                        rl = itemShareBg
                        shareBg?.setImageResource(R.drawable.share_hb_bg)
                        view2Bitmap = BitmapUtils.convertViewToBitmap(rl)

                    } else {
                        shareBg?.setImageResource(R.drawable.share_hb_two_bg)
                    }
                    // Only the card whose position equals mPosition (0 at start) shows its
                    // selection indicator.
                    shareIv?.setSelected(mPosition == position)
                    holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // A tap records the tapped card's layout and snapshot, then rebinds
                            // every card to move the selection indicator.
                            rl = itemShareBg
                            mPosition = position
                            view2Bitmap = BitmapUtils.convertViewToBitmap(rl)
                            notifyDataSetChanged()
                        }
                    })
                }
            }
    }

    override fun initListener() {
        findViewById<DrawableTextView>(R.id.share_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.share_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the board that initShape configured; the safe call does nothing if
                // mShareAction is null.
                mShareAction?.open()

            }

        })

    }

    var rl: RelativeLayout? = null
    var view2Bitmap: Bitmap? =null

    var mPosition: Int = 0
    private val list = ArrayList<String>()

    private var mShareAction: ShareAction? = null
    /**
     * Sets up three WeChat targets plus a custom "下载" button, and routes each board click by the
     * button's display word.
     */
    private fun initShape() {
        mShareAction = ShareAction(this)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
            mShareAction?.addButton("下载","", "down", "umeng_socialize_share_music")
            ?.setShareboardclickCallback(object : ShareBoardlistener {
                override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {

                    when (snsPlatform.mShowWord) {
                        "下载" -> {

                            // The save runs only when both storage checks return true; otherwise
                            // the click does nothing.
                            val canWrite = singlePermissions(permission.WRITE_EXTERNAL_STORAGE)
                            val canRead = singlePermissions(permission.READ_EXTERNAL_STORAGE)
                            if (canWrite&&canRead ){
                                // Throws if no card has been bound yet, because rl is still null.
                                capture(rl!!)
                                // capture has already set paths to the new file, so this URI names
                                // that image. The path is set even when the write fails, so the
                                // broadcast is still sent.
                                val uri = Uri.parse("file://" + paths)
                                val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                scannerIntent.data = uri
                                sendBroadcast(scannerIntent)
                            }
                        }

                        else ->{
                            // Shares the snapshot from the last tap or the last bind of card 0 to
                            // the platform the user clicked.
                            val image = UMImage(
                                context, view2Bitmap
                            )
                            ShareAction(this@ShareImageActivity).setPlatform(share_media).withMedia(image)
                                .setCallback(mShareListener)
                                .share()

                        }

                    }
                }
            })
    }

    private var mShareListener: UMShareListener? = null

    /**
     * 自定义分享的回调接口,可以根据需求定制
     */
    private class CustomShareListener(activity: ShareImageActivity) : UMShareListener {

        /**
         * Lets the listener outlive the activity without keeping it alive; if the activity has
         * been collected, get() returns null as the toast's context.
         */
        private val mActivity: WeakReference<ShareImageActivity>

        init {
            mActivity = WeakReference<ShareImageActivity>(activity)
        }

        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(share_media: SHARE_MEDIA) {
            // A favorite gets a visible toast. Every other platform only logs, and only when it is
            // outside the listed set.
            if(share_media.name.equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(), share_media.toString()+" 收藏成功啦", Toast.LENGTH_SHORT).show()
            }else{
                if (share_media!=SHARE_MEDIA.MORE&&share_media!=SHARE_MEDIA.SMS&&share_media!=SHARE_MEDIA.EMAIL&&share_media!=SHARE_MEDIA.FLICKR&&share_media!=SHARE_MEDIA.FOURSQUARE&&share_media!=SHARE_MEDIA.TUMBLR&&
                    share_media!=SHARE_MEDIA.POCKET&& share_media!=SHARE_MEDIA.PINTEREST&&share_media!=SHARE_MEDIA.INSTAGRAM&&share_media!=SHARE_MEDIA.GOOGLEPLUS&&share_media!=SHARE_MEDIA.YNOTE&&
                    share_media!=SHARE_MEDIA.EVERNOTE){
                    Logger.e("wechat",share_media.toString()+" 分享成功啦")

                }

            }

        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            // Failures are logged for the same set of platforms that onResult logs; the throwable
            // itself is not reported.
            if (share_media!=SHARE_MEDIA.MORE&&share_media!=SHARE_MEDIA.SMS&&share_media!=SHARE_MEDIA.EMAIL&&share_media!=SHARE_MEDIA.FLICKR&&share_media!=SHARE_MEDIA.FOURSQUARE&&share_media!=SHARE_MEDIA.TUMBLR&&
                share_media!=SHARE_MEDIA.POCKET&& share_media!=SHARE_MEDIA.PINTEREST&&share_media!=SHARE_MEDIA.INSTAGRAM&&share_media!=SHARE_MEDIA.GOOGLEPLUS&&share_media!=SHARE_MEDIA.YNOTE&&
                share_media!=SHARE_MEDIA.EVERNOTE){
                Logger.e("wechat",share_media.toString()+" 分享失败啦")
            }

        }

        override fun onCancel(share_media: SHARE_MEDIA) {
            Logger.e("wechat",share_media.toString()+" 分享取消了")

        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng needs the result of the platform app's activity to complete the share and fire
        // mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mShareAction != null) {
            // Closes the open share board when the configuration changes.
            mShareAction?.close()

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Frees the resources the Umeng API holds for this activity.
        UMShareAPI.get(this).release()
    }
    /*
	 * 截取视图并保存为图片，paths 随后指向该图片
	 * @param v
	 */
    fun capture( v:View) {
        // The file name has one-second resolution, so saving at 09:05:07 ends in "-09-05-07.jpg",
        // and two saves in the same second write to the same file.
        val format = SimpleDateFormat("yy-MM-dd-HH-mm-ss")
        paths =Environment.getExternalStorageDirectory().absoluteFile.path+"/DCIM/"+format.format(Date())+ ".jpg"
        v.getRootView()
        v.setDrawingCacheEnabled(true)
        v.buildDrawingCache()
        // The drawing cache holds the view as it is currently drawn, so the file matches what is
        // on screen.
        val cacheBitmap = v.getDrawingCache()
        try {
            println(paths)
            val fo = FileOutputStream(paths)  //把图片保存至本地

            // PNG is lossless, so the quality value of 100 has no effect.
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo)
            fo.close()

            Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "图片保存失败，请检查权限是否开启", Toast.LENGTH_SHORT).show()
        }
    }

}
