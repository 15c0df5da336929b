/*
 * Mutable data holder for a code, message, URL, file size, time and MIME type.
 */
package com.task.jjb.net.ui.fragment.me.task.release.bean

data class UpyunBean(
    var code: Int,
    var file_size: Int,
    var url: String,
    var time: Int,
    var message: String,
    var mimetype: String
)
