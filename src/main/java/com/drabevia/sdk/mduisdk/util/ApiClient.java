/*
 * Sends GET requests through one shared OkHttp client and returns each result on the main thread
 * through a two-method callback. A URL that starts with API_HOST gets that prefix replaced by the
 * mdui.api.url system property when it is set; other URLs go out unchanged. A network error and a
 * non-2xx status both end in onFailure.
 */
package com.drabevia.sdk.mduisdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告服务器的 GET 请求，回调在主线程。
 * 服务器地址 API_HOST 可由系统属性 mdui.api.url 改写（如指向本机），请求地址中的 API_HOST 换成它。
 */
public final class ApiClient {
	public static final String API_HOST = "https://ad.adsdk.example/api/";
	/**
	 * One client for every request, so all requests share its connection pool and threads.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();

	public interface Callback {
		/** body 为回复原文 */
		void onSuccess(String body);

		void onFailure(String error);
	}

	private ApiClient() {
	}

	public static void request(String url, final Callback callback) {
		String host = System.getProperty("mdui.api.url", API_HOST);
		if (url.startsWith(API_HOST)) {
			url = host + url.substring(API_HOST.length());
		}
		// OkHttp calls back on its own worker thread; posting to the main looper lets callbacks
		// touch views.
		final Handler main = new Handler(Looper.getMainLooper());
		CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				main.post(() -> callback.onFailure(String.valueOf(e)));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				// The body is read here on the worker thread, not the main one, and string() also
				// closes it.
				final String body = response.body().string();
				main.post(() -> {
					// Integer division picks out the status class: 204 / 100 = 2 succeeds, while
					// 404 or 500 go to onFailure.
					if (code / 100 == 2) {
						callback.onSuccess(body);
					} else {
						callback.onFailure("HTTP " + code + ": " + body);
					}
				});
			}
		});
	}
}
