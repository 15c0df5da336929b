/*
 * Holds one page of messages: the next page number, plus each message's ids, type, title, content
 * and creation time.
 */
package com.task.jjb.net.ui.activity.message_center

data class MessageListBean(
        var nextPage: Int,
        var dataList: List<DataList>
) {
    data class DataList(
            var id: Int,
            var type: Int,
            var title: String,
            var content: String,
            var userId: Int,
            var formId: Int,
            var createTime: Long
    )
}
