/*
 * Holds one page of a task listing: the task records on that page plus the page number to ask for
 * next.
 */
package com.task.jjb.net.ui.fragment.makemoney.bean

/**
 * As a data class, equals and copy cover both fields, so two beans match only when their task
 * lists hold equal entries in the same order.
 */
data class AppListBean(
        var nextPage: Int,
        var taskList: List<TaskList>
) {
    /**
     * One task entry, with every field mutable and non-null and type declared as Any, so it
     * accepts a value of any kind.
     */
    data class TaskList(
            var id: Int,
            var pid: Int,
            var type: Any,
            var title: String,
            var icon: String,
            var desc: String,
            var cycle: Int,
            var price: String,
            var status: Int,
            var sort: Int,
            var userId: Int,
            var categoryId: Int,
            var joinExplain: String,
            var taskNum: Int,
            var joinNum: Int,
            var endTime: Int,
            var isRec: Int,
            var totalFee: String,
            var outTradeNo: String,
            var payStatus: Int,
            var payTime: Int,
            var isSuspend: Int,
            var isDel: Int,
            var checkAdmin: Int,
            var checkRemark: String,
            var createTime: Int,
            var userPrice: String
    )

}
