/*
 * Holds two recommendation entries, rec and reb, each with the same ten text fields.
 */
package com.task.jjb.net.ui.fragment.home.model

/**
 * A plain class, so two instances are equal only when they are the same object.
 */
class RecommendBean(var rec: Rec, var reb: Reb) {
    data class Rec(
        var title: String,
        var icon: String,
        var type: String,
        var adlink: String,
        var money: String,
        var unit: String,
        var num: String,
        var taskType: String,
        var adid: String,
        var intro: String
    )
    /**
     * Has the same fields as Rec but is a separate type, so a Rec never equals a Reb.
     */
    data class Reb(
        var title: String,
        var icon: String,
        var type: String,
        var adlink: String,
        var money: String,
        var unit: String,
        var num: String,
        var taskType: String,
        var adid: String,
        var intro: String
    )

}
