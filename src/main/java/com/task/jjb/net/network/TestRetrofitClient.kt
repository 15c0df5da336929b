/*
 * Builds Retrofit clients that pair an RxJava2 call adapter and a custom Gson converter with an
 * OkHttpClient. That client keeps cookies per host in memory, runs AuthInterceptor and logs basic
 * request lines. Construction runs init, which prepares a 10 MiB disk cache under the app cache
 * directory and then calls provideHotApi to build the client, Retrofit and ApiService. The
 * companion hands out one shared instance with no base URL of its own, plus one instance per URL
 * kept in a map.
 */
package com.task.jjb.net.network

import android.content.Context
import android.util.Log

import com.task.jjb.net.network.error_exception.MyGsonConverterFactory

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Only getInstance creates this client, so one OkHttpClient, cache and cookie store serve the
 * same base URL.
 */
class TestRetrofitClient private constructor(val mContext: Context, val baseUrl: String? = null) {
    /**
     * In seconds, and applied separately to the connect, write and read timeouts.
     */
    val DEFAULT_TIMEOUT: Long = 40 //默认超时时间

    var retrofit: Retrofit? = null

    var mApi: ApiService? = null

    // 使用ConcurrentHashMap保存Cookie信息
    var cookieStore: ConcurrentHashMap<String, List<Cookie>> = ConcurrentHashMap()

    //缓存路径
    var httpCacheDirectory: File? = null

    //HTTP缓存
    var cache: Cache? = null


    var okHttpClient: OkHttpClient? = null

    /**
     * Runs after the property initializers above, so cookieStore already exists when provideHotApi
     * builds the cookie jar. The cache size 10 * 1024 * 1024 comes to 10,485,760 bytes.
     */
    init {
        if (httpCacheDirectory == null) {
            httpCacheDirectory = File(mContext.cacheDir, "app_cache")
        }
        try {
            if (cache == null) {
                cache = Cache(httpCacheDirectory, 10 * 1024 * 1024.toLong())
            }
        } catch (e: Exception) {
            // A failure leaves cache null, and construction still goes on to build mApi.
            Log.e("OKHttp", "Could not create http cache", e)
        }
        mApi = provideHotApi()
    }

    /**
     * . 提供ApiService
     */
    fun provideHotApi(): ApiService? {
        okHttpClient = OkHttpClient.Builder()
            .cookieJar(object : CookieJar {
                override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
                    // Each response replaces the whole list stored for its host, so cookies are
                    // keyed by host alone, not by path or port.
                    cookieStore[url!!.host()] = cookies!!
                }

                override fun loadForRequest(url: HttpUrl?): List<Cookie> {
                    // If no list is stored for the host, or the stored one is not a MutableList,
                    // the request is sent with an empty ArrayList.
                    val cookies = cookieStore[url!!.host()] as? MutableList<Cookie>
                    return cookies ?: ArrayList()
                }

            })
            .addInterceptor(AuthInterceptor(mContext))
            // Only request lines and response codes are logged, no headers (token, device ids) or
            // bodies.
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()
        // Calling provideHotApi again replaces okHttpClient and retrofit, and the new cookie jar
        // reads the same cookieStore.
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(MyGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl ?: System.getProperty("jjb.test.api.url", "https://api.service.example"))
            .build()
        return retrofit?.create(ApiService::class.java)
    }

    companion object {
        // 单例
        var instance: TestRetrofitClient? = null

        /**
         * The unlocked null test skips locking once the instance exists. The second test inside
         * the lock stops two threads that both saw null from each building a client. Only the
         * first caller's context is kept.
         */
        fun getInstance(context: Context): TestRetrofitClient {
            if (instance == null) {
                synchronized(TestRetrofitClient::class) {
                    if (instance == null) {
                        instance = TestRetrofitClient(context)
                    }
                }
            }
            return instance!!
        }

        // 按地址各一个单例 (RetrofitClient)
        private val clients = HashMap<String, TestRetrofitClient>()

        /**
         * The client for the given base URL; the context passed on its first call is the one kept.
         */
        fun getInstance(context: Context?, url: String): TestRetrofitClient {
            synchronized(TestRetrofitClient::class) {
                // getOrPut runs the constructor only for a URL not yet in the map, so context!!
                // can throw only on that first call for a URL.
                return clients.getOrPut(url) { TestRetrofitClient(context!!, url) }
            }
        }
    }
}
