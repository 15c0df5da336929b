/*
 * Holds one page of payment records, each with title, amount, type and creation time, plus the
 * next page number.
 */
package com.task.jjb.net.ui.activity.payment_details

/**
 *支付明细
 */
data class PaymentBean(
       var nextPage: Int,
       var data: List<Data>
) {
    data class Data(
            var title: String,
            var money: String,
            var type: Int,
            var createTime: String
    )
}
