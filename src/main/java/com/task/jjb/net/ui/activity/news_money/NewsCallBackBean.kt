/*
 * Carries a single income value, held as a string.
 */
package com.task.jjb.net.ui.activity.news_money

data class NewsCallBackBean(
    var income: String) { }
