/*
 * Carries a Data list, message, signInNum, status and RedInfo as one read-only value.
 */
package com.task.jjb.net.entity

data class SignBean(
    val data : List<Data>,
    val message : String,
    val signInNum : Int,
    val status : Int,
    val redInfo: RedInfo
)
