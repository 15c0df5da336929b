/*
 * Callback contract that hands a successful request result of type T to its listener.
 */
package com.task.jjb.net.network.error_exception

interface OnRequestListener <T>{
    fun  success(t:T)
}
