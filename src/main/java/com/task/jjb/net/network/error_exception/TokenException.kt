package com.task.jjb.net.network.error_exception

/**
 *description：封装一个全局令牌异常
 */
class TokenException (val code: Int, msg:String) : RuntimeException(msg)
