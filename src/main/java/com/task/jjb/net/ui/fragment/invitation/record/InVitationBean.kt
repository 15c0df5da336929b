/*
 * Holds one month's invitation summary and the ids of the invited users.
 */
package com.task.jjb.net.ui.fragment.invitation.record

data class InVitationBean(
    var date: String,//月份
    var money: String,//总收入
    var num: Int,//邀请人数
    var avgMoney: String,//平均收入
    var userIds: MutableList<Int>
)
