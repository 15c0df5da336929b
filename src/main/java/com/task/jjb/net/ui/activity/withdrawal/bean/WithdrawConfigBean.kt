/*
 * Data holder for withdrawal settings: notice text, an isShow value, two account names and a list
 * of amounts.
 */
package com.task.jjb.net.ui.activity.withdrawal.bean

data class WithdrawConfigBean(
        var noticeContent: String,
        var isShow: Int,
        var alipayName: String,
        var wechatName: String,
        var dataList: List<DataList>
) {
    /**
     * One entry of dataList, pairing an id with a money string and a note.
     */
    data class DataList(
            var id: Int,
            var money: String,
            var note: String
    )
}
