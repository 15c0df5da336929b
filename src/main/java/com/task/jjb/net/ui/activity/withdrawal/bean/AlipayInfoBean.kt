/*
 * Plain data holder for one Alipay account entry, with user, name and creation time.
 */
package com.task.jjb.net.ui.activity.withdrawal.bean

data class AlipayInfoBean(
        var id: Int,
        var account: String,
        var userId: Int,
        var realName: String,
        var createTime: Int
)
