/*
 * Holds today's and overall invitation income and invite counts, all as strings.
 */
package com.task.jjb.net.ui.fragment.invitation.bean

data class InviteDataBean(
    var todayIncome: String,
    var todayNum: String,
    var totalIncome: String,
    var totalNum: String
)
