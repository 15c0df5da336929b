package com.task.jjb.net.network.error_exception

/**
 *description：封装一个全局的账户异常
 */
class AccountException (val code: Int,msg:String) : RuntimeException(msg)
