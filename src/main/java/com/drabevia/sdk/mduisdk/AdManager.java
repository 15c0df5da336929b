/*
 * Keeps one app-wide object that saves the host app's settings in the SDK's private preferences
 * file and opens the task page. getInstance creates it on the first call and holds only the
 * application context. The setters write with apply, which updates the in-memory copy at once and
 * saves to disk later; getValue and the task page read the same file. onAppExit clears the static
 * reference, so the next getInstance builds a new object over the same file, and the stored values
 * remain.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 任务 SDK 入口：app 的设置存于 SDK 自己的 SharedPreferences（PrefKeys.PREFS_NAME），
 * 任务页 WechatTaskWebViewActivity 从那里读取。
 */
public class AdManager {
	public static final String SDK_VERSION = "1.0.0";

	private static final String PROVIDER_NAME = "provider_name";

	private static AdManager instance;

	private final Context context;

	private AdManager(Context context) {
		// An Activity passed in is swapped for the application context, so the static instance
		// never keeps a finished screen alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Locks on the class, the same lock onAppExit takes, so two threads racing on the first call
	 * still get one object.
	 */
	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	/**
	 * appId、userId、appSecret 供任务页签名请求。
	 */
	public void init(Context context, String appId, String userId, String appSecret) {
		prefs().edit()
				.putString(PrefKeys.CID, appId)
				.putString(PrefKeys.CUID, userId)
				.putString(PrefKeys.APP_SECRET, appSecret)
				.apply();
	}

	/**
	 * 任务页状态栏颜色，如 "#FF494A"。
	 */
	public void setBackGroundColor(String color) {
		prefs().edit().putString(ThemeKeys.THEME_COLOR, color).apply();
	}

	/**
	 * app 的 FileProvider authority，供任务页分享与安装文件。
	 */
	public void setProviderName(String providerName) {
		prefs().edit().putString(PROVIDER_NAME, providerName).apply();
	}

	/**
	 * init 存下的值，未设置时为 ""。
	 */
	public String getValue(String key) {
		// Reads any key of the SDK file, so ThemeKeys.THEME_COLOR works here as well as the
		// PrefKeys keys.
		return prefs().getString(key, "");
	}

	/**
	 * 打开微信聚合任务页。
	 */
	public void openWeChatTaskSetList(Activity activity) {
		activity.startActivity(new Intent(activity, WechatTaskWebViewActivity.class));
	}

	/**
	 * 打开 CPL 任务列表：任务都在同一任务页中。
	 */
	public void openCplTaskList(Activity activity) {
		activity.startActivity(new Intent(activity, WechatTaskWebViewActivity.class));
	}

	/**
	 * app 退出：放开实例，下次 getInstance 重新创建。
	 */
	public void onAppExit() {
		synchronized (AdManager.class) {
			instance = null;
		}
	}

	private SharedPreferences prefs() {
		// Looked up on each call rather than cached; the platform hands back the same instance for
		// one name within a process.
		return context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
	}
}
