package com.task.jjb.net.utils.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * 系统下载: downloads an app through the system DownloadManager; DownloadReceiver installs it when
 * done.
 */
class DownloadManagerUtil(private val mContext: Context) {

    /**
     * Starts the download and returns its id; the file is saved as title + ".apk" in the app's
     * download folder, with a notification while it runs.
     */
    fun download(url: String, title: String, desc: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setTitle(title)
        request.setDescription(desc)
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The APK MIME type lets the installer be picked when the file is opened.
        request.setMimeType("application/vnd.android.package-archive")
        // A download with the same title uses the same file name.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "$title.apk")
        // The id is what clearCurrentTask takes, and it arrives as EXTRA_DOWNLOAD_ID in
        // DownloadReceiver.
        return manager().enqueue(request)
    }

    /**
     * 取消下载: stops the download and removes what it saved.
     */
    fun clearCurrentTask(downloadId: Long) {
        // remove also deletes the downloaded file.
        manager().remove(downloadId)
    }

    private fun manager() = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
