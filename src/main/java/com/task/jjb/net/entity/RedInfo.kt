/*
 * Immutable record pairing a String money value with Int ids, times and status.
 */
package com.task.jjb.net.entity

data class RedInfo(
    val createTime: Int,
    val id: Int,
    val money: String,
    val receiveTime: Int,
    val signId: Int,
    val status: Int,
    val userId: Int
)
