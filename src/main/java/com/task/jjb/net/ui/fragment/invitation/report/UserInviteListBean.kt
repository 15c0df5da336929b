/*
 * Models a page of invite records: a next-page number plus entries, each carrying an amount,
 * creation time and nested user profile.
 */
package com.task.jjb.net.ui.fragment.invitation.report

data class UserInviteListBean(

	var nextPage: Int,
	var data: List<Data>

) {
    data class Data(

        var id: Int,
        var money: String,
        var userId: Int,
        var createTime: Long,
        var userInfo: UserInfo
    ) {

        data class UserInfo(


            var id: Int,
            var nickname: String,
            var headimgurl: String
        )
    }
}
