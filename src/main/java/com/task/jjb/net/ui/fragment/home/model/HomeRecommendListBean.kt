/*
 * Holds one home recommendation entry: string fields plus a list of award rows, all mutable,
 * compared field by field as a data class.
 */
package com.task.jjb.net.ui.fragment.home.model

data class HomeRecommendListBean(
    var type:String,
    var title:String,
    var adid:String,
    var icon:String,
    var price:String,
    var adlink:String,
    var taskId:String,
    var joinNum:String,
    var taskType:String,
    var awardList:List<AwardList>

) {
    /**
     * Award amounts are kept as strings, so numeric use needs parsing first.
     */
    data class AwardList(
        var event:String,
        var num:String,
        var money:String,
        var unit:String,
        var groupname:String
    )
}
