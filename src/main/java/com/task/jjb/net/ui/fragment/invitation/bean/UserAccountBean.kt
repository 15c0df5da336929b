/*
 * Holds one user account record: title, money as a string, owning user id, and source type and id.
 */
package com.task.jjb.net.ui.fragment.invitation.bean

data class UserAccountBean(
    var id: Int,
    var type: Int,
    var title: String,
    var money: String,//收益
    var userId: Int,
    var formType: Int,
    var formId: Int,
    var createTime: String //创建时间
)
