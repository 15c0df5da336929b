package com.task.jjb.net.ui.activity.withdrawal_info

/**
 * One page of withdrawal records; nextPage is the page number to request next.
 */
data class WithdrawalInfoBean(
    var nextPage: Int,
    var data: List<Data>
) {
    /**
     * One withdrawal record: the amount and when it was made, both kept as the server's strings.
     */
    data class Data(
        var money: String,
        var createTime: String
    )
}
