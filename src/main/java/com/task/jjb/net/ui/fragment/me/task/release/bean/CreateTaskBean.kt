/*
 * Pairs the new task's id and pay type with a nested set of string and number fields that are
 * carried together as payment parameters.
 */
package com.task.jjb.net.ui.fragment.me.task.release.bean

/**
 * 创建任务返回的数据
 */
data class CreateTaskBean(
    var payType: Int,
    var appApiParameters: AppApiParameters,
    var taskId: Int
) {
    /**
     * The field named package needs backticks because package is a Kotlin keyword; packageStr is a
     * separate field.
     */
    data class AppApiParameters(
        var appid: String,
        var partnerid: String,
        var prepayid: String,
        var noncestr: String,
        var timestamp: Int,
        var `package`: String,
        var sign: String,
        var packageStr: String
    )
}
