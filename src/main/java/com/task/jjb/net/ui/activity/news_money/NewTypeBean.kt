/*
 * Models a response envelope whose data list holds entries, each with an id and a name.
 */
package com.task.jjb.net.ui.activity.news_money

data class NewTypeBean(
    var requestId: String,
    var requestStartTime: String,
    var requestEndTime: String,
    var code: String,
    var message: Any,
    var data: List<Data>
){
    /**
     * One entry of the data list; recommend, status and contentType are typed Any.
     */
    data class Data(
        var id: String,
        var name: String,
        var recommend: Any,
        var status: Any,
        var contentType: Any
    )
}
