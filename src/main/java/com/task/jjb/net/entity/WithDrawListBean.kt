/*
 * Describes one withdrawal record: an id, an amount kept as a string, and a note.
 */
package com.task.jjb.net.entity

data class WithDrawListBean(
    val id: Int,
    val money: String,
    val note: String
)
