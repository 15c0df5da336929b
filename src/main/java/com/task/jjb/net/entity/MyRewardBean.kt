/*
 * Holds one page of reward records: a list of DataBean entries paired with an integer nextPage
 * value.
 */
package com.task.jjb.net.entity

data class MyRewardBean(
    val `data`: List<DataBean>,
    val nextPage: Int
) {
    /**
     * All fields are non-null; isSuspend and isRec are Int rather than Boolean, and endTime is
     * Long while createTime is Int.
     */
    data class DataBean(
        val checkRemark: String,
        val desc: String,
        val icon: String,
        val joinExplain: String,
        val title: String,
        val price: String,
        val categoryId: Int,
        val createTime: Int,
        val isSuspend: Int,
        val cycle: Int,
        val endTime: Long,
        val id: Int,
        val submitContent: String,
        val submitPicture: String,
        val isRec: Int,
        val joinNum: Int,
        val pid: Int,
        val status: Int,
        val taskNum: Int,
        val userId: Int
    )
}
