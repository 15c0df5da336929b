/*
 * Holds a nested, read-only-by-convention snapshot of one response as plain Kotlin data classes,
 * with no logic of their own. The root class groups each section of the payload into its own
 * nested type, and list-valued fields hold further nested types. Every property is a non-null
 * `var`, so each value must be supplied at construction and can be changed afterwards. Because
 * these are data classes, `equals`, `hashCode`, `copy` and `componentN` follow the order of
 * constructor parameters.
 */
package com.task.jjb.net.ui.fragment.home.model

/**
 * Every constructor argument is required, since no property has a default, so an empty section
 * must be passed as an empty list or string.
 */
data class IndexBean(
    var doing: Doing,
    var welfareMoney: String,
    var welfare: Welfare,
    var ranking: Ranking,
    var watchVideoNum: Int,
    var wechatCustomer: String,
    var userAccount: UserAccount,
    var recommend: Recommend,
    var allin: List<Allin>
) {
    /**
     * `joinedGame` and `easyGame` use separate types even though their fields match, so instances
     * of the two never compare equal.
     */
    data class Doing(
        var hasSign: String,
        var joinedGame: List<JoinedGame>,
        var easyGame: List<EasyGame>
    ) {
        /**
         * `showmoney` is the only numeric field here, while every other amount is a `String`, so
         * comparing amounts means parsing those strings.
         */
        data class JoinedGame(
            var title: String,
            var id: String,
            var step: String,
            var icon: String,
            var taskType: String,
            var adlink: String,
            var taskId: String,
            var totalStep: String,
            var nextMoney: String,
            var adid: String,
            var createTime: String,
            var updateTime: String,
            var money: String,
            var totalMoney: String,
            var showmoney: Double,
            var stoptime: String
        )

        /**
         * The field order differs from `JoinedGame`: `adid` is `component8` here but `component10`
         * there, so positional destructuring is not interchangeable.
         */
        data class EasyGame(
            var title: String,
            var id: String,
            var step: String,
            var icon: String,
            var taskType: String,
            var adlink: String,
            var taskId: String,
            var adid: String,
            var totalStep: String,
            var nextMoney: String,
            var createTime: String,
            var updateTime: String,
            var money: String,
            var totalMoney: String,
            var showmoney: Double,
            var stoptime: String
        )
    }

    /**
     * Inside this class, `Ranking` resolves to the nested `Welfare.Ranking`, not the outer
     * `IndexBean.Ranking`.
     */
    data class Welfare(
        var ranking: List<Ranking>,
        var inviteList: List<InviteList>
    ) {
        /**
         * Unlike the `Today` and `Yestoday` entries, this carries an extra `rangking` field.
         */
        data class Ranking(
            var nickname: String,
            var headimgurl: String,
            var income: String,
            var rangking: String,
            var userId: String,
            var totalIncome: String
        )

        data class InviteList(
           var userId: String
        )
    }

    /**
     * Separate `Today` and `Yestoday` types with identical fields keep the two lists from being
     * mixed up by type.
     */
    data class Ranking(
        var today: List<Today>,
        var yestoday: List<Yestoday>
    ) {
        data class Today(
            var nickname: String,
            var headimgurl: String,
            var income: String,
            var userId: String,
            var totalIncome: String
        )

        data class Yestoday(
            var nickname: String,
            var headimgurl: String,
            var income: String,
            var userId: String,
            var totalIncome: String
        )
    }

    data class UserAccount(
        var total: String,
        var surplusMoney: String,
        var notice: String,
        var isShowNotice: String,
        var totalMoney: String
    )

    /**
     * `Rec1`, `Rec2` and `Rec3` have identical fields but are distinct types, so code handling all
     * three needs one branch per type.
     */
    data class Recommend(
        var rec1: List<Rec1>,
        var rec2: List<Rec2>,
        var rec3: List<Rec3>
    ) {
        data class Rec1(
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

        data class Rec2(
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

        data class Rec3(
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

    data class Allin(
        var id: String,
        var appsign: String,
        var adname: String,
        var money: String,
        var adlink: String,
        var taskId: String,
        var adid: String,
        var time: String,
        var taskType: String,
        var icon: String,
        var userInfo: UserInfo,
        var timeMsg: String
    ) {
        /**
         * Holds a second `id` that is separate from the enclosing `Allin.id`.
         */
        data class UserInfo(
            var id: String,
            var nickname: String,
            var headimgurl: String
        )
    }
}
