/*
 * Plain data classes nest a response envelope, a list of items and each item's image entries,
 * holding values only; every property is a mutable, non-null `var`, with no defaults or logic.
 */
package com.task.jjb.net.ui.activity.news_money

data class NewListBean(
    var requestId: String,
    var requestStartTime: String,
    var requestEndTime: String,
    var code: String,
    var message: Long,
    var data: List<Data>
) {
    /**
     * Referenced from outside as `NewListBean.Data`; `data` and `tags` cannot be null, so an empty
     * result needs an empty list.
     */
    data class Data(
        var nessageId: String,
        var messageType: String,
        var title: String,
        var summary: String,
        var origin: String,
        var shareLink: String,
        var publishTime: Long,
        var createTime: Long,
        var imageDTOList: List<ImageDTOList>,
        var tags: List<String>
    ) {
        /**
         * `width` and `height` are `Double`, so they can hold fractional sizes.
         */
        data class ImageDTOList(
            var key: String,
            var url: String,
            var src: String,
            var gifStatus: Long,
            var width: Double,
            var height: Double
        )
    }
}
