/*
 * Shows the user's stored invite code and a QR image built from the stored "download" preference,
 * and on a long press saves a screenshot of the whole window into DCIM. initData reads both values
 * from App.SP and renders a square 200dp QR bitmap. The long-click listener checks both storage
 * permissions, calls capture, and then broadcasts a media scan for paths. capture is what points
 * paths at the new timestamped file, so the broadcast must come after it.
 */
package com.task.jjb.net.ui.activity.qrcode

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.zxing.DisplayUtil
import com.task.jjb.zxing.activity.CodeUtils

import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

class MyQrCode : BaseActivity() {
    /**
     * Value encoded into the QR image; it is null when App.SP is null.
     */
    private var download: String? = null
    // Directory the screenshots are saved into
    private val dcimDir = Environment.getExternalStorageDirectory().absoluteFile.path + "/DCIM"
    /**
     * Holds the folder path until capture first runs, then the last file written.
     */
    private var paths = dcimDir

    override fun initView() {
        val title = findViewById<TextView>(R.id.base_title)
        title.text = "我的二维码"
    }

    override fun initData() {
        val inviteCode = App.SP?.getString("inviteCode", "")//邀请码
        val code = findViewById<TextView>(R.id.qrcode_myCode)
        code.text = inviteCode

        download = App.SP?.getString("download", "")

        // Width and height are both 200dp converted to pixels, so the image stays square on any
        // screen density.
        val createImage = CodeUtils.createImage(
            download, DisplayUtil.dip2px(this, 200f),
            DisplayUtil.dip2px(this, 200f), null
        )
        findViewById<ImageView>(R.id.qrcode_code).setImageBitmap(createImage)
    }

    override fun initListener() {

        findViewById<ImageView>(R.id.qrcode_code)
            .setOnLongClickListener {
                // Both permissions must be reported as granted before anything is written.
                val write = singlePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                val read = singlePermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (write && read) {//已经授权
                    capture(findViewById<LinearLayout>(R.id.qrcode_ll))
                    // Reads paths after capture has updated it, so the scan targets the file that
                    // was just saved.
                    val uri = Uri.parse("file://$paths")
                    val broadcast = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    broadcast.data = uri
                    sendBroadcast(broadcast)
                }
                // The long press counts as consumed only when write permission is reported as
                // granted.
                return@setOnLongClickListener write
            }

        findViewById<ImageView>(R.id.qrcode_code).setOnClickListener { _ ->
        }

        findViewById<ImageView>(R.id.base_back)
            .setOnClickListener {
                finish()
            }
    }

    fun capture(v: View) {
        // Names have one-second resolution, so two captures in the same second resolve to the same
        // path.
        val format = SimpleDateFormat("yy-MM-dd-HH-mm-ss")
        paths = "$dcimDir/${format.format(Date())}.jpg"
        // Draws from rootView, so the saved image is the whole window rather than only v.
        v.rootView.isDrawingCacheEnabled = true
        v.rootView.buildDrawingCache()
        val drawingCache = v.rootView.drawingCache
        try {
            println(paths)
            val fileOutputStream = FileOutputStream(paths)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "图片保存失败，请检查权限是否开启", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the given code as "invite_code" to doBindInviteCode; the success callback ignores the
     * response body.
     */
    private fun newWork(inviteCode: String) {
        val hashMap = LinkedHashMap<String, String>()
        hashMap["invite_code"] = inviteCode
        App.instance!!.doBindInviteCode(hashMap)
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this) {
                override fun success(t: BaseResponseEntity<List<String>>) {
                }
            })
    }

    override fun provideContentViewId(): Int = R.layout.activity_my_qrcode
}
