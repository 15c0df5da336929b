/*
 * Models a paged list of task submissions, each with review fields, submission content and
 * submitter profile, returned with an integer nextPage value.
 */
package com.task.jjb.net.entity

data class AuditRewardBean(
    val list: List<DataBean>,
    val nextPage: Int
) {
    /**
     * Every property is read-only except isSelect, which is a var, so a selection flag can be
     * toggled on an entry without copying it.
     */
    data class DataBean(
        val checkReason: String,
        val checkTime: Int,
        val createTime: Int,
        val cycle: Int,
        val desc: String,
        val icon: String,//图片地址
        val id: Int,
        val categoryId: Int,
        val joinExplain: String,
        val price: String,
        val status: Int,//状态
        val submitContent: String,
        val submitPicture: String,
        val submitTime: Int,
        val taskId: Int,
        val taskUserId: Int,
        val title: String,
        val userId: Int,
        val headimgurl: String,
        val nickname: String,
        var isSelect :Boolean
    )
}
