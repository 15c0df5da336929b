package com.task.jjb.net.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

/**
 * 缓存: the app's cache folder and, when storage is mounted, its external cache folder.
 */
object CacheDataManager {

    /**
     * Their size as text: "0.0Byte" when empty, else in KB, MB, GB or TB with two decimals.
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        // The external cache folder is counted only while storage is mounted, and getFolderSize
        // counts a null folder as 0.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /**
     * 清除缓存: deletes what the folders hold, keeping the folders themselves.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun deleteContents(dir: File?) {
        // listFiles gives null for a missing or unreadable folder, so nothing is deleted then.
        // Each entry goes with everything it holds.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        // Only file lengths are summed, so folders add nothing themselves.
        return file.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
    }

    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        // Below 1024 the raw Double is shown, so 512 bytes gives "512.0Byte".
        if (kiloByte < 1) return size.toString() + "Byte"
        val megaByte = kiloByte / 1024
        // For example, 1536 bytes gives 1.5 KB, shown as "1.50KB".
        if (megaByte < 1) return format(kiloByte) + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return format(megaByte) + "MB"
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) return format(gigaByte) + "GB"
        return format(teraBytes) + "TB"
    }

    /**
     * The value is rounded half up to two decimals, so 1.005 MB shows "1.00" or "1.01" depending
     * on its exact binary value.
     */
    private fun format(value: Double): String =
        BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}
