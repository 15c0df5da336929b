/*
 * Downloads a file from a given URL to a fixed path in external storage, shows a horizontal
 * progress dialog while bytes arrive, then asks the system to install the result as an APK.
 * startUpload creates the dialog and hands a ProgressUIListener to HTTPCaller. That listener's
 * start, change and finish callbacks size, advance and close the dialog. The finish callback
 * passes the same path to openAPK. Each startUpload call replaces the dialog held in
 * progressDialog.
 */
package com.task.jjb.net.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.widget.Toast

import com.ansen.http.net.HTTPCaller

import io.github.lizhangqu.coreprogress.ProgressUIListener

import java.io.File

class DownLoadApk(context:Context) {
    val mContext=context
    var url = "https://novel.example/novel-h5?appKey=YOUR_APP_KEY"
    // 下载对话框
    private var progressDialog: ProgressDialog? = null

    fun startUpload(downloadUrl:String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog?.setMessage("正在下载新版本")
        progressDialog?.setCancelable(false)

        var apkPath = getSaveFilePath(downloadUrl)
        HTTPCaller.getInstance().downloadFile(downloadUrl, apkPath, null, object : ProgressUIListener() {
            //开始下载
            override fun onUIProgressStart(totalBytes: Long) {
                // The dialog's max and progress both count bytes cast to Int, so they stay in the
                // same unit.
                progressDialog?.setMax(totalBytes.toInt())
                progressDialog?.show()
            }
            //下载中
            override fun onUIProgressChanged(numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {
                progressDialog?.setProgress(numBytes.toInt())

            }
            //下载完毕
            override fun onUIProgressFinish() {
                Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show()
                progressDialog?.dismiss()
                openAPK(apkPath)
            }

        })

    }

    /**
     * Returns the same path whatever URL is passed, so every download writes to one file.
     */
    fun getSaveFilePath(fileUrl: String): String{
        return Environment.getExternalStorageDirectory().toString()+"/DownloadManagerUtil/xiaoshuo"
    }

    private fun openAPK(fileSavePath: String) {
        val file = File(fileSavePath)
        val intent = Intent(Intent.ACTION_VIEW)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            // From API 24 a file URI cannot be handed to another app, so a content URI from this
            // FileProvider authority is used instead.
            data = FileProvider.getUriForFile(mContext, "com.task.jjb.fileprovider", file)
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            data = Uri.fromFile(file)
        }
        // This MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        mContext.startActivity(intent)
    }
}
