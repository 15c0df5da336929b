package com.task.jjb.net.network.error_exception

/**
 *description：封装一个全局错误异常
 */
class ApiException(val code: Int,  msg:String): RuntimeException( msg) {
}
