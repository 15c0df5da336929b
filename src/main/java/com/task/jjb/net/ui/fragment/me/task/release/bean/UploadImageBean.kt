/*
 * Wraps one url string in a data class, which gives value equality and copy.
 */
package com.task.jjb.net.ui.fragment.me.task.release.bean

data class UploadImageBean(
    var url: String
)
