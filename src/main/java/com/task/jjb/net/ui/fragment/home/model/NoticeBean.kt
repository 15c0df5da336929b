/*
 * Holds one notice: a numeric id, a title and a url string.
 */
package com.task.jjb.net.ui.fragment.home.model

data class NoticeBean(
    var id:Int,
    var title:String,
    var url:String
)
