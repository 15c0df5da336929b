/*
 * Holds one page of records plus nextPage; each entry stores money and createTime as strings,
 * while status, isNowPay and payTime are Ints.
 */
package com.task.jjb.net.ui.activity.payment_details.bean

data class Withdrawbean(
    var nextPage: Int,
    var dataList: List<DataList>
) {
    data class DataList(
        var id: Int,
        var title: String,
        var money: String,
        var status: Int,
        var userId: Int,
        var adminId: Int,
        var isNowPay: Int,
        var payTime: Int,
        var createTime: String
    )
}
