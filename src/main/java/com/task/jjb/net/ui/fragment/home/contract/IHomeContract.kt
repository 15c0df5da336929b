/*
 * Groups the home screen's Model, View and Presenter contracts. Presenter requests take no
 * arguments. The model turns a context and a string map into a nullable Observable of a wrapped
 * response. The view receives each response through the method of the same name.
 */
package com.task.jjb.net.ui.fragment.home.contract

import android.content.Context

import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.base.IBasePresenter
import com.task.jjb.net.ui.base.IBaseView
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean

import io.reactivex.Observable

/**
 * 首页绑定
 * */
class IHomeContract {

    interface Model {

        /**
         * A null return means there is no Observable, so callers must check for it before
         * subscribing.
         */
        fun getRecommend(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<HomeRecommendBean>>?
        fun getIndex(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<IndexBean>>?
        fun getUserDayRank(context: Context, map: Map<String, String>): Observable<BaseResponseEntity<List<UserDayRankBean>>>?

    }

    interface View : IBaseView<Presenter> {

        fun getRecommend(responseEntity: BaseResponseEntity<HomeRecommendBean>)
        fun getIndex(responseEntity: BaseResponseEntity<IndexBean>)
        fun getUserDayRank(responseEntity: BaseResponseEntity<List<UserDayRankBean>>)

        /**
         * A separate signal, distinct from the three response callbacks.
         */
        fun loadFinish()

    }

    interface Presenter : IBasePresenter {

        fun getRecommend()
        fun getIndex()
        fun getUserDayRank()

    }

}
