package com.task.jjb.net.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * 下载图片: run on a worker thread; fetches the image at url and saves it in the pictures folder
 * as fileName + suffix. The callback is called on that thread.
 */
class DownLoadImageService(
    private val context: Context,
    private val url: String,
    private val fileName: String,
    private val suffix: String,
    private val callBack: ImageDownLoadCallBack
) : Runnable {

    interface ImageDownLoadCallBack {
        fun onDownLoadSuccess(file: File?)

        fun onDownLoadSuccess(bitmap: Bitmap?)

        fun onDownLoadFailed()
    }

    override fun run() {
        try {
            // The stream is closed after decoding. A body that is not an image decodes to null and
            // counts as failure.
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                callBack.onDownLoadFailed()
                return
            }
            // mkdirs does nothing when the folder already exists.
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            // A file of the same name is overwritten.
            val file = File(dir, fileName + suffix)
            // The file is always written as JPEG at quality 100, whatever suffix holds.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // 通知图库更新
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            callBack.onDownLoadSuccess(file)
        } catch (e: Exception) {
            // Any exception from fetching, decoding or writing ends in onDownLoadFailed.
            e.printStackTrace()
            callBack.onDownLoadFailed()
        }
    }
}
