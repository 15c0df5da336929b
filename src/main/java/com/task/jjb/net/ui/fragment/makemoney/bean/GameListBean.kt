/*
 * Groups three lists of nested records (game entries, type id and name pairs, and joined entries)
 * into one data class, with every leaf field held as a mutable String.
 */
package com.task.jjb.net.ui.fragment.makemoney.bean

data class GameListBean(
    var gameList: List<GameList>,
    var gameType: List<GameType>,
    var joinedGame: List<JoinedGame>
) {


    /**
     * Casing differs from GameList: this class uses showMoney, while GameList uses showmoney.
     */
    data class JoinedGame(
         var title: String,
         var icon: String,
         var adlink: String,
         var money: String,
         var stoptime: String,
         var num: String,
         var showMoney: String
    )

    data class GameList(
        var title: String,
        var icon: String,
        var adid: String,
        var gameType: String,
        var adlink: String,
        var recommendType: String,
        var money: String,
        var showmoney: String,
        var unit: String,
        var intro: String
    )

    data class GameType(
        var typeId: String,
        var typeName: String

    )
}
