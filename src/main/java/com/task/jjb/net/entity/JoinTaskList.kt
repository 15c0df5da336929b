/*
 * Holds one page of entries as immutable data classes, with the entries in list and an integer
 * nextPage; no logic runs here.
 */
package com.task.jjb.net.entity

data class JoinTaskList(
    val list: List<DataBean>,
    val nextPage: Int
) {
/**
 * Each entry keeps its times as Int and its price as String, with no conversion done here.
 */
data class DataBean(
    val checkReason: String,
    val checkTime: Int,
    val createTime: Int,
    val cycle: Int,
    val desc: String,
    val icon: String,
    val id: Int,
    val imgHostInfo: String,
    val categoryId: Int,
    val joinExplain: String,
    val price: String,
    val status: Int,
    val submitContent: String,
    val submitPicture: String,
    val submitTime: Int,
    val taskId: Int,
    val taskUserId: Int,
    val title: String,
    val userId: Int
)
}
