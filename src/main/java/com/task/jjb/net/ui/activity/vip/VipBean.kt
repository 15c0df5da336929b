/*
 * Holds one membership card from the card list response.
 */
package com.task.jjb.net.ui.activity.vip

data class VipBean(
    var id: Int,
    var title: String,
    var money: String,
    var note: String

)
