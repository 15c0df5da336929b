/*
 * Carries one user's profile and account totals as a value record, with money amounts held as
 * strings and times as integers.
 */
package com.task.jjb.net.entity

/**
 * Six properties are var, so equals and hashCode change if any of them is edited later.
 */
data class UserInfoBean(
    val card: String,
    val city: String,
    val create_time: Int,
    val headimgurl: String,
    val id: Int,
    val last_login_time: Int,
    val level: Int,
    val nickname: String,
    val openid: String,
    val phone: String,
    val province: String,
    val userCard: String,
    val cardEndDate:String,
    var total:String,
    var totalMoney:String,
    var teacherId:String,//老师id
    val surplusMoney: String,
    val sex: Int,

    var gender: String,
    var age: String,
    var job: String,
    val status: Int,
    val unionid: String,
    val friendNum: String,
    val friendIncomeMoney: String,
    val inviteCode: String,
    val download: String,
    val withdraw_money: String
)
