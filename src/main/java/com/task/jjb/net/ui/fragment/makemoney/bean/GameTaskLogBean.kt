/*
 * Holds one page of task log records: an integer page value plus a mutable list of nested DataList
 * entries, all as mutable data class properties.
 */
package com.task.jjb.net.ui.fragment.makemoney.bean

/**
 * 介绍  数据Bean
 */
data class GameTaskLogBean(
        var nextPage: Int,
        var dataList: MutableList<DataList>
) {
    /**
     * Each entry keeps its money amounts, days and times as strings, while ids, step and totalStep
     * are integers.
     */
    data class DataList(
            var id:Int,
            var step:Int,
            var money:String,
            var title:String,
            var adid:String,
            var icon:String,
            var adlink:String,
            var leaveDays:String,
            var userId:Int,
            var taskType:Int,
            var taskId:Int,
            var totalStep:Int,
            var nextMoney:String,
            var totalMoney:String,
            var createTime:String,
            var updateTime:String
    )

}
