/*
 * Holds a ranking list of users, each with nickname, avatar URL, income, award, user id and rank
 * number, all kept as strings.
 */
package com.task.jjb.net.ui.activity.bonus.bean

data class BonusMoreBean(var rankingList: List<RankingList>
) {
    data class RankingList(var nickname: String,
                           var headimgurl: String,
                           var income: String,
                           var award: String,
                           var userId: String,
                           var rankNo: String)
}
