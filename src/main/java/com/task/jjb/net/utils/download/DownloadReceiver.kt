package com.task.jjb.net.utils.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 下载完成: opens the installer for the finished download.
 */
class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE != intent.action) return
        // A missing extra gives -1, which has no file, so the return below is taken.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A failed or removed download has no file, so nothing is opened.
        val uri = manager.getUriForDownloadedFile(id) ?: return
        val install = Intent(Intent.ACTION_VIEW)
        install.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK is needed to start an activity from a receiver context. The read grant lets the
        // installer open the content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(install)
    }
}
