package com.task.jjb.net.utils

object IsVersion {

    /**
     * 版本比较: 1 when newVersion is newer than version (so an update is offered), -1 when it is
     * older, 0 when they are the same. Versions are compared part by part ("1.10" is newer than
     * "1.9"); a missing part counts as 0.
     */
    fun compareVersion(version: String, newVersion: String): Int {
        val current = version.split(".")
        val latest = newVersion.split(".")
        for (i in 0 until maxOf(current.size, latest.size)) {
            // A part that is not a number, such as "2a", counts as 0, so "1.0" equals "1".
            val a = current.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = latest.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            // The first differing part decides, so "1.9.9" against "2.0" gives 1.
            if (b > a) return 1
            if (b < a) return -1
        }
        return 0
    }
}
