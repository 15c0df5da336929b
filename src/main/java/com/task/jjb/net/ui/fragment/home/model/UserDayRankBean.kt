/*
 * Holds seven mutable non-null strings, compared by value as a data class.
 */
package com.task.jjb.net.ui.fragment.home.model

data class UserDayRankBean(
    var icon:String ,
    var adlink:String,
    var taskType:String,
    var taskId:String,
    var adname:String,
    var adid:String,
    var income:String,
)
