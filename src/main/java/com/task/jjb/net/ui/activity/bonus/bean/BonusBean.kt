/*
 * Nested data classes that hold bonus data: three recommendation lists, the user's own ranking, a
 * welfare period, a ranking list and an award list.
 */
package com.task.jjb.net.ui.activity.bonus.bean

/**
 * Every property is a non-null var, and data-class equals and hashCode cover all of them, so
 * changing one after using the bean as a hash key changes its hash.
 */
data class BonusBean(
    var recommend: Recommend,
    var myRanking: MyRanking,
    var welfare: Welfare,
    var rankingList : List<RankingList>,
    var awardList : List<AwardList>
){
    /**
     * Rec1, Rec2 and Rec3 have identical fields but are distinct types, so items cannot move
     * between lists without copying.
     */
    data class Recommend(
        var rec1: List<Rec1>,
        var rec2: List<Rec2>,
        var rec3: List<Rec3>
    ) {
        data class Rec1(
            var adid: String,
            var type: String,
            var title: String,
            var icon: String,
            var adlink: String,
            var money: String,
            var unit: String,
            var intro: String,
            var num: String
        )

        data class Rec2(
            var adid: String,
            var type: String,
            var title: String,
            var icon: String,
            var adlink: String,
            var money: String,
            var unit: String,
            var intro: String,
            var num: String
        )

        data class Rec3(
            var adid: String,
            var type: String,
            var title: String,
            var icon: String,
            var adlink: String,
            var money: String,
            var unit: String,
            var intro: String,
            var num: String
        )
    }

    /**
     * Amounts and rank are Strings; compared as text, "10" sorts before "9", so parse before
     * comparing.
     */
    data class MyRanking(
        var income: String,
        var award: String,
        var rankNo: String
    )
    /**
     * Dates are plain Strings with no format enforced here.
     */
    data class Welfare(
        var title: String,
        var startDate: String,
        var endDate: String
    )
    data class RankingList(
        var nickname: String,
        var headimgurl: String,
        var income: String,
        var award: String,
        var userId: String,
        var rankNo: String
    )
    data class AwardList(
        var headimgurl: String,
        var award: String,
        var rankNo: String
    )
}
