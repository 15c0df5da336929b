package com.task.jjb.net.network

/**
 * The server's envelope around every answer: code 200 means success (see
 * MyGsonConverterFactory), msg says why otherwise, and data holds the answer itself.
 */
data class BaseResponseEntity<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
