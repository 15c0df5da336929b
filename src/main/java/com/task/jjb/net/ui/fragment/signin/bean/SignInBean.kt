/*
 * Plain data for sign-in: a top-level record of counters, amounts and flags, with nested lists of
 * game entries and log rows.
 */
package com.task.jjb.net.ui.fragment.signin.bean

/**
 * Every field, counts and money included, is a mutable String, so numeric values must be parsed
 * before any arithmetic.
 */
data class SignInBean(
    var signStatus: String,
    var dayNum: String,
    var videoNum: String,
    var gameNum: String,
    var watchVideo: String,
    var playGame: String,
    var totalDayNum: String,
    var canSign: String,
    var money: String,
    var totalMoney: String,
    var gameList: List<GameList>,
    var signLog: List<SignLog>
) {
    data class GameList(
        var type: String,
        var adlink: String,
        var adid: String,
        var title: String,
        var icon: String,
        var price: String,
        var joinNum: String,
        var taskType: String,
        var taskId: String
    )

    data class SignLog(
        var date: String,
        var reward: String,
        var isSign: String
    )
}
