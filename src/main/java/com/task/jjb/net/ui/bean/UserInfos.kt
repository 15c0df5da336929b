package com.task.jjb.net.ui.bean

/**
 * WeChat's answer to /sns/userinfo: the user's WeChat profile.
 */
data class UserInfos(
    var openid: String?,
    var nickname: String?,
    var sex: Int,
    var province: String?,
    var city: String?,
    var country: String?,
    var headimgurl: String?,
    var privilege: List<String>?,
    var unionid: String?
)
