/*
 * Holds one page of account entries and the next page number to request.
 */
package com.task.jjb.net.ui.activity.account.bean

data class AccountBean(
    var nextPage:Int,
    var dataList:List<DataList>
){
    data class DataList(
        var title:String,
        var money:String,
        var type:Int,
        var createTime:String
    )
}
