/*
 * Runs the login screen's requests. Each one builds a parameter map, asks LoginModel for an
 * observable, applies the shared schedulers and subscribes with an HttpObserver that hands
 * successful responses to the view. initView must be called before either request, because both
 * dereference mContext with !!.
 */
package com.task.jjb.net.ui.activity.login.mvp.presenter

import android.content.Context

import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.login.mvp.contract.ILoginContract
import com.task.jjb.net.ui.activity.login.mvp.model.LoginModel
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean
import com.task.jjb.net.utils.applySchedulers

class LoginPresenter : ILoginContract.Presenter {

    var mContext: Context? = null
    var mView: ILoginContract.View? = null

    var mModel: LoginModel? = LoginModel()

    fun initView(context: Context, view: ILoginContract.View) {
        mView = view
        mContext = context
    }

    override fun login(code: String, imei: String) {
        val map = mutableMapOf<String, String>()
        map["code"] = code
        mModel?.login(mContext!!, map)
                ?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<LoginBean>>(mContext!!) {
                    // Only success is overridden, so failures get whatever handling HttpObserver
                    // itself provides.
                    override fun success(t: BaseResponseEntity<LoginBean>) {
                        mView?.login(t)
                    }
                })
    }

    override fun getUserInfo() {
        val map = mutableMapOf<String, String>()
        // Sends an empty map; unlike login, a null model or null observable here throws instead of
        // skipping the request.
        mModel?.getUserInfo(mContext!!, map)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<UserInfoBean>>(mContext!!) {
            override fun success(t: BaseResponseEntity<UserInfoBean>) {
                mView?.getUserInfo(t)
            }
        })
    }

    override fun start() {

    }
}
