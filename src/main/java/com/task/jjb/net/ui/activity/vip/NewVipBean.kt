/*
 * Mutable record for one VIP entry, with money kept as a String and createTime as an Int.
 */
package com.task.jjb.net.ui.activity.vip

data class NewVipBean (
    var id: String,
    var title: String,
    var type: Int,
    var money: String,
    var note: String,
    var status: Int,
    var sort: Int,
    var userType: Int,
    var taskNum: Int,
    var typeNumber: Int,
    var isDel: Int,
    var createTime: Int
)
