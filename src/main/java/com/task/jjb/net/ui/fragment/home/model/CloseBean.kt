package com.task.jjb.net.ui.fragment.home.model

/**
 * 首页recycle的布局封装
 * */
data class CloseBean(
        var makeMoney: String,
        var prize: String,
        var moreTask: String
)
