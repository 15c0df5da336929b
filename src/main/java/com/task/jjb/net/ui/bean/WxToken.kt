package com.task.jjb.net.ui.bean

/**
 * WeChat's answer to /sns/oauth2/access_token; errcode and errmsg are set instead on failure.
 */
data class WxToken(
    var access_token: String?,
    var expires_in: Int,
    var refresh_token: String?,
    var openid: String?,
    var scope: String?,
    var unionid: String?,
    var errcode: Int,
    var errmsg: String?
)
