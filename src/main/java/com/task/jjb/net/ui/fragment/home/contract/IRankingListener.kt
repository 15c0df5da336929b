/*
 * Contract for showing a ranking view from a user id, a position and a RecyclerView.
 */
package com.task.jjb.net.ui.fragment.home.contract

import android.support.v7.widget.RecyclerView

/**
 * 每日排行接口
 * */
interface IRankingListener {

    fun showRankingView(user_id: String, position: Int, recyclerView: RecyclerView)

}
