/*
 * Holds a login response: a token plus the signed-in user's profile, with every profile field
 * stored as a string.
 */
package com.task.jjb.net.ui.activity.login.mvp.model.bean

data class LoginBean(
        var token: String,
        var userInfo: UserInfo
){
    data class UserInfo(
            var id: String,
            var nickname: String,
            var headimgurl: String,
            var gender: String,
            var age: String,
            var job: String,
            var phone: String
    )
}
