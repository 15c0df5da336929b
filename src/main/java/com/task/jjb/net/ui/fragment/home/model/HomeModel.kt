/*
 * Implements the home model by passing each request map unchanged to the matching method on
 * App.testInstance.
 */
package com.task.jjb.net.ui.fragment.home.model

import android.content.Context

import com.task.jjb.App
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.fragment.home.contract.IHomeContract

import io.reactivex.Observable

class HomeModel : IHomeContract.Model {

    /**
     * If App.testInstance is null, the ?. call returns null instead of an Observable. The two
     * methods below follow the same rule.
     */
    override fun getRecommend(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<HomeRecommendBean>>? {
        return App.testInstance?.getRecommend(map)
    }

    override fun getIndex(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<IndexBean>>? {
        return App.testInstance?.getIndex(map)
    }

    override fun getUserDayRank(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<List<UserDayRankBean>>>? {
        return App.testInstance?.getUserDayRank(map)
    }
}
