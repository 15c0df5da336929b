/*
 * Holds one ranking row; income amounts are strings, so sorting needs parsing.
 */
package com.task.jjb.net.ui.fragment.home.model

data class RankBean(
    var nickname:String,
    var headimgurl:String,
    var income:String,
    var userId:String,
    var totalIncome:String,
    )
