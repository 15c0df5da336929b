package com.task.jjb.net.network

/**
 * The app's client for ApiService.BASE_URL: the same client as TestRetrofitClient, built for the
 * base URL given to getInstance(context, url).
 */
typealias RetrofitClient = TestRetrofitClient
