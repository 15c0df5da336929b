/*
 * Holds one day of the task log as parsed from the response: the date, the income and its entries,
 * whose `formType` picks the shown icon.
 */
package com.task.jjb.net.ui.activity.task_log

data class TaskLogBean(
        var date: String,
        var income: String,
        var dataList: List<DataList>) {
    data class DataList(
            var id: Int,
            var type: Int,
            var icon: String,
            var title: String,
            var money: String,
            var detail: String,
            var userId: Int,
            var formType: Int,
            var formId: Int,
            var createTime: Int
    )
}
