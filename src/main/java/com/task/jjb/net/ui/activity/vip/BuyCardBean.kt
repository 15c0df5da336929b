/*
 * Holds a pay type, user card id and nested payment parameters.
 */
package com.task.jjb.net.ui.activity.vip

data class BuyCardBean (
    var appApiParameters: AppApiParameters,
    var payType: Int,
    var userCardId: Int
){
    /**
     * Read-only vals, unlike the mutable outer fields.
     */
    data class AppApiParameters (
        val appid: String,
        val noncestr: String,
        val packageStr: String,
        val partnerid: String,
        val prepayid: String,
        val sign: String,
        val timestamp: Int
    )
}
