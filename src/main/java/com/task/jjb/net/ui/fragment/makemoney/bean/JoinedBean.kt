/*
 * Holds one task's display fields; only showmoney is numeric, and the step counts are strings.
 */
package com.task.jjb.net.ui.fragment.makemoney.bean

data class JoinedBean(
    var title:String,
    var icon:String,
    var adlink:String,
    var money:String,
    var showmoney:Double,
    var stoptime:String,
    var step:String,
    var total_step:String
)
