/*
 * Shows an optional loading dialog for the length of an RxJava request, then hands each emitted
 * item to success and each error to ApiErrorHelper. The dialog is created and shown by the
 * secondary constructor with flag true, before any subscription happens. onNext, onError and
 * onComplete each dismiss it if it is still showing. onSubscribe only stores the Disposable in a
 * private field.
 */
package com.task.jjb.net.network

import android.app.Dialog
import android.content.Context

import com.task.jjb.net.network.error_exception.ApiErrorHelper
import com.task.jjb.net.network.error_exception.OnRequestListener
import com.task.jjb.net.utils.loadDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class HttpObserver<T>(var context: Context) : Observer<T>, OnRequestListener<T> {

    private var disposable: Disposable? = null

    //loading框
    var loadDialog: Dialog? = null
    //loading显示标识
    var mFlag = false
    //上下文
    var mContexts: Context? = context

    /**
     * With flag false no dialog is built, so loadDialog stays null and every later dismiss call is
     * skipped through the safe calls.
     */
    constructor(context: Context, flag: Boolean = false) : this(context) {
        this.mContexts = context
        this.mFlag = flag
        if (mContexts != null) {
            if (flag) {
                //加载框可自己定义
                loadDialog = loadDialog(context, "加载中", false)
                if (loadDialog != null) {
                    if (loadDialog?.isShowing != null && loadDialog?.isShowing == false) {
                        loadDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * The Disposable is kept privately; nothing in this class disposes it.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d

    }

    override fun onNext(t: T) {
        if (loadDialog != null && loadDialog?.isShowing!!) {
            loadDialog?.dismiss()
        }
        loadDialog?.dismiss()
        success(t)

    }

    override fun onError(t: Throwable) {
        // 取消Dialog对话框
        if (loadDialog != null && loadDialog?.isShowing!!) {
            loadDialog?.dismiss()
        }
        // success is not called on an error, and the error goes to ApiErrorHelper only while a
        // context is held.
        if (mContexts != null) {
            mContexts?.let { ApiErrorHelper.handleCommonError(it, t) }
        }
    }

    override fun onComplete() {
        // 取消Dialog对话框
        if (loadDialog != null && loadDialog?.isShowing!!) {
            loadDialog?.dismiss()
        }
    }
}
