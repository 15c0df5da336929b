package com.task.jjb.net.network

import android.content.Context
import android.text.TextUtils

import com.task.jjb.App

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 描述:Token拦截器
 */
class AuthInterceptor(val context: Context) : Interceptor {

    /**
     * Rebuilds the headers so that the device headers come first and every header the request
     * already had is kept after them.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val headers: Headers = original.headers()
        val builder: Headers.Builder = Headers.Builder()
        // If the preferences are not available, the token is null, so no token header is added.
        val token: String? = App.SP?.getString("token", "")
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token)
        }
        // Defaults to "0" when nothing is stored. A null value, for example when App.SP is null,
        // makes Headers.Builder.add throw.
        val imei: String?=App.SP?.getString("imei", "0")
        val oaid: String?=App.SP?.getString("oaid", "")
        val androidosv: String?=App.SP?.getString("iphoneVersion", "0")
        // Sent on every request through this client, whether or not a token is present.
        builder.add("ptype", "2")
        builder.add("androidosv", androidosv)
        builder.add("deviceid", imei)
        builder.add("msaoaid", oaid)
        // original headers come after the device headers
        for (i in 0 until headers.size()) {
            builder.add(headers.name(i), headers.value(i))
        }
        // Replaces all headers on the request with the rebuilt set. The URL, method and body stay
        // unchanged.
        return chain.proceed(original.newBuilder().headers(builder.build()).build())
    }

}
