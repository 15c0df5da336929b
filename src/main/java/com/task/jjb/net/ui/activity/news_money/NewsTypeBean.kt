/*
 * Holds one news category: an id, a name and three untyped attributes.
 */
package com.task.jjb.net.ui.activity.news_money

data class NewsTypeBean(
        var id: String,
        var name: String,
        var recommend: Any,
        var status: Any,
        var contentType: Any
)
