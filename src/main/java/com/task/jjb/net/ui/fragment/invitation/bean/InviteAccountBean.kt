/*
 * Holds an invitation account total with rows of income, valid count and creation date.
 */
package com.task.jjb.net.ui.fragment.invitation.bean

data class InviteAccountBean(
    var total: String,
    var dataList: List<DataList>
) {
    data class DataList(
        var income: String,
        var validNum: String,
        var createDate: String
    )
}
