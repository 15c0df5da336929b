/*
 * Holds three lists of listing entries. Each entry carries a title, link, icon, price, participant
 * count and its own award rows, all kept as unparsed strings. No property is nullable or has a
 * default, so every value must be given at construction.
 */
package com.task.jjb.net.ui.fragment.home.model

data class HomeRecommendBean(
    var recommend: List<Recommend>,
    var game: List<Game>,
    var task: List<Task>
) {
    /**
     * Fields such as price and joinNum are strings, so they must be converted before any
     * arithmetic or numeric sorting.
     */
    data class Recommend(
        var type: String,
        var adlink: String,
        var title: String,
        var adid: String,
        var taskType: String,
        var icon: String,
        var price: String,
        var joinNum: String,
        var taskId: String,
        var awardList: List<AwardList>
    ) {
        /**
         * The three AwardList classes are distinct types despite identical fields, so lists of one
         * cannot be assigned to another.
         */
        data class AwardList(
            var num: String,
            var event: String,
            var money: String,
            var unit: String,
            var groupname: String
        )
    }

    /**
     * Game has no taskId, unlike Recommend and Task.
     */
    data class Game(
        var type: String,
        var adlink: String,
        var title: String,
        var adid: String,
        var taskType: String,
        var icon: String,
        var price: String,
        var joinNum: String,
        var awardList: List<AwardList>
    ) {
        data class AwardList(
            var num: String,
            var event: String,
            var money: String,
            var unit: String,
            var groupname: String
        )
    }

    /**
     * taskId comes before joinNum here but after it in Recommend, so positional destructuring
     * differs.
     */
    data class Task(
        var type: String,
        var adlink: String,
        var title: String,
        var adid: String,
        var taskType: String,
        var icon: String,
        var price: String,
        var taskId: String,
        var joinNum: String,
        var awardList: List<AwardList>
    ) {
        data class AwardList(
            var num: String,
            var event: String,
            var money: String,
            var unit: String,
            var groupname: String
        )
    }
}
