/*
 * Channel record whose contentType, recommend and status are typed Any, so they accept any
 * non-null value.
 */
package com.task.jjb.net.entity

data class NewChannelBean(
    val contentType: Any,
    val id: String,
    val name: String,
    val recommend: Any,
    val status: Any
)
