/*
 * Holds one page of invited users: the total count, the next page number and each invitee's
 * record.
 */
package com.task.jjb.net.ui.fragment.invitation.bean

data class UserListBean(
    var total:Int,
    var nextPage:Int,
    var dataList:List<DataList>
){
    data class DataList(
        var id:Int,
        var nickname:String,//被邀请人昵称
        var headimgurl:String,//头像
        var income:Int,
        var userId:Int,
        var inviteId:Int,
        var createTime:Int,
        var isValid:Int
    )
}
