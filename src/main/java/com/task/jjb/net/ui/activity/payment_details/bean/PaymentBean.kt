/*
 * Holds one page of records plus nextPage, where money and createTime are both kept as strings.
 */
package com.task.jjb.net.ui.activity.payment_details.bean

data class PaymentBean(
    var nextPage: Int,
    var data: List<Data>
) {
    data class Data(
        var title: String,
        var money: String,
        var type:Int,
        var createTime: String
    )
}
