package com.task.jjb.net.network.error_exception

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.task.jjb.net.network.BaseResponseEntity

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson converter for response bodies. An answer wrapped in BaseResponseEntity whose code is not
 * SUCCESS becomes an error of the request instead: TokenException for an expired token,
 * AccountException for a refused account, ApiException for anything else. Other types (the
 * WeChat and news calls) are decoded as they are.
 */
class MyGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The adapter is looked up once when the converter is made, not per response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the body even when parsing throws.
        return Converter<ResponseBody, Any> { body ->
            val value = body.use { adapter.fromJson(it.charStream()) }
            // Only envelope types are checked; other answers pass through even if they carry a
            // code.
            if (value is BaseResponseEntity<*> && value.code != SUCCESS) {
                // A null msg becomes "", so ApiErrorHelper shows its default text.
                val msg = value.msg ?: ""
                // Throwing here makes Retrofit report the call as failed, e.g. {"code":401} ends
                // as TokenException.
                throw when (value.code) {
                    TOKEN_INVALID -> TokenException(value.code, msg)
                    ACCOUNT_REFUSED -> AccountException(value.code, msg)
                    else -> ApiException(value.code, msg)
                }
            }
            value
        }
    }

    companion object {
        const val SUCCESS = 200
        const val TOKEN_INVALID = 401
        const val ACCOUNT_REFUSED = 403

        fun create(): MyGsonConverterFactory = MyGsonConverterFactory(Gson())
    }
}
