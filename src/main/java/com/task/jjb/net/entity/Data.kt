/*
 * Record tying a userId to a signId, with both times kept as strings.
 */
package com.task.jjb.net.entity

data class Data(
    val createTime: String,
    val id: Int,
    val logTime: String,
    val signId: Int,
    val userId: Int
)
