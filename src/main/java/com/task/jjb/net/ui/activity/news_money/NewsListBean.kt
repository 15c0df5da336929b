/*
 * Holds one news list entry: text fields, two Long timestamps, tags, and images reached both
 * through layout groups and through the flat imageDTOList. Every property is a non-null var, and
 * data-class equality compares all of them.
 */
package com.task.jjb.net.ui.activity.news_money

/**
 * 新闻列表条目
 * **/
data class NewsListBean(
    var messageId: String,
    var messageType: String,
    var title: String,
    var summary: String,
    var origin: String,
    var shareLink: String,
    var publishTime: Long,
    var createTime: Long,
    var layouts: List<Layouts>,
    var imageDTOList: List<ImageDTOList>,
    var tags: List<String>,
) {
    data class Layouts(
        var layoutType: String,
        var images: List<Images>,
    ) {
        /**
         * One image inside a layout group, with the same fields as ImageDTOList except key.
         */
        data class Images(
            var url: String,
            var src: String,
            var gifStatus: Int,
            var width: Int,
            var height: Int,
        )
    }
    data class ImageDTOList(
        var key: String,
        var url: String,
        var src: String,
        var gifStatus: Int,
        var width: Int,
        var height: Int,
    )
}
