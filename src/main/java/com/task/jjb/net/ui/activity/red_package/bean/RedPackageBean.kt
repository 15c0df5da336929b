/*
 * Holds one page of red-package records, with dataList as the entries and nextPage as the page
 * value to use for the following request.
 */
package com.task.jjb.net.ui.activity.red_package.bean

data class RedPackageBean(
        var nextPage: Int,
        var dataList: List<DataList>
) {
    data class DataList(
            var id: Int,
            var money: String,
            var type: Int,
            var userId: Int,
            var taskId: Int,
            var userTaskId: Int,
            var taskTitle: String,
            var fromUserId: Int,
            var isFirst: Int,
            var isOpen: Int,
            var createTime: String
    )
}
