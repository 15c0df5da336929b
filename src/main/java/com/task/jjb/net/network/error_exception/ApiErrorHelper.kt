/*
 * Turns a failed request's throwable into a toast. The when branches are tried in order, so the
 * app's own exceptions come before Retrofit's HttpException, and IOException comes after both. An
 * expired token also clears the stored sign-in and restarts at the login screen.
 */
package com.task.jjb.net.network.error_exception

import android.content.Context
import android.content.Intent

import com.task.jjb.App
import com.task.jjb.net.ui.activity.login.LoginActivity
import com.task.jjb.net.utils.showToast

import java.io.IOException

import retrofit2.HttpException

/**
 * Turns a failed request into what the user sees.
 */
object ApiErrorHelper {

    fun handleCommonError(context: Context, e: Throwable) {
        when (e) {
            is TokenException -> {
                // token失效: the stored sign-in is dropped and the login screen starts afresh.
                App.EDIT?.putString("id", "")
                App.EDIT?.putString("code", "")
                App.EDIT?.putString("token", "")
                // commit writes synchronously, so the cleared values are saved before the login
                // screen starts; when EDIT is null, none of these calls run.
                App.EDIT?.commit()
                context.showToast(messageOr(e, "登录已失效，请重新登录"))
                val intent = Intent(context, LoginActivity::class.java)
                // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes
                // every screen of the old task, so back cannot return to them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)
            }
            is AccountException -> context.showToast(messageOr(e, "账户异常"))
            is ApiException -> context.showToast(messageOr(e, "请求失败"))
            is HttpException -> context.showToast("服务器异常")
            is IOException -> context.showToast("网络连接失败，请检查网络")
            else -> context.showToast("请求失败")
        }
    }

    // The server's message when it sent one.
    private fun messageOr(e: Throwable, default: String): String =
        if (e.message.isNullOrEmpty()) default else e.message!!
}
