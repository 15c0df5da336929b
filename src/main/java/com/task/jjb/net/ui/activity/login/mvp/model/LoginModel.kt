/*
 * Implements the login model by handing each request map to the application singleton; the context
 * parameter is not used.
 */
package com.task.jjb.net.ui.activity.login.mvp.model

import android.content.Context

import com.task.jjb.App
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.activity.login.mvp.contract.ILoginContract
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean

import io.reactivex.Observable

class LoginModel : ILoginContract.Model {

    override fun login(context: Context, map: MutableMap<String, String>): Observable<BaseResponseEntity<LoginBean>>? {
        // Returns null when App.instance is null, so the caller gets no observable and sends no
        // request.
        return App.instance?.login(map)
    }

    override fun getUserInfo(context: Context ,map: MutableMap<String, String>): Observable<BaseResponseEntity<UserInfoBean>>? {
        return App.instance?.getUserInfo(map)
    }
}
