/*
 * Declares the three roles of the login screen. The view receives login and user-info responses,
 * the presenter starts those requests, and the model returns them as RxJava observables. The
 * presenter calls the model and passes each successful response to the matching view method.
 */
package com.task.jjb.net.ui.activity.login.mvp.contract

import android.content.Context

import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean
import com.task.jjb.net.ui.base.IBasePresenter
import com.task.jjb.net.ui.base.IBaseView

import io.reactivex.Observable

interface ILoginContract {

    interface View : IBaseView<Presenter> {
        fun login(responseEntity: BaseResponseEntity<LoginBean>)
        fun getUserInfo(responseEntity: BaseResponseEntity<UserInfoBean>)
    }

    interface Presenter : IBasePresenter {
        fun getUserInfo()
        fun login(code: String,imei:String)
    }

    interface Model {
        fun login(context: Context, map: MutableMap<String, String>): Observable<BaseResponseEntity<LoginBean>>?
        fun getUserInfo(context: Context, map: MutableMap<String, String>): Observable<BaseResponseEntity<UserInfoBean>>?
    }
}
