/*
 * Routes every link the task page tries to open. Web links load in the WebView, mdsdk links call a
 * method on WechatTaskWebViewActivity, and any other scheme goes to whatever app handles it. Every
 * branch except the web one returns true, so the WebView never loads those URLs itself.
 */
package com.drabevia.sdk.mduisdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 任务页的链接：http(s) 在本页打开；mdsdk://action?type=动作&参数… 交给任务页对应的方法
 * （参数为 ? 之后的原文，从 type= 开始）；其它协议（如 weixin://）交给系统。
 */
public class TaskWebViewClient extends WebViewClient {
	static final String SCHEME = "mdsdk://";
	private final WechatTaskWebViewActivity activity;

	public TaskWebViewClient(WechatTaskWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		if (!url.startsWith(SCHEME)) {
			try {
				// If no app handles the scheme, the error is only logged, and the WebView still
				// treats the link as handled.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.e("mdsdk", "no app for " + url);
			}
			return true;
		}
		// With no ?, indexOf gives -1 and the whole URL becomes params. Only the first pair names
		// the action, so type must come first: type=showToast&msg=hi picks showToast, and the
		// method gets the whole string.
		String params = url.substring(url.indexOf('?') + 1);
		String type = params.split("&")[0].replace("type=", "");
		switch (type) {
			case "jumpMiniProgram":
				activity.launchMiniProgram(params);
				break;
			case "showShare":
				activity.showSharePopup(params);
				break;
			case "jumpNewPage":
				activity.openNewPage(params);
				break;
			case "showToast":
				activity.showToast(params);
				break;
			case "marketSearch":
				activity.openMarketSearch(params);
				break;
			case "checkInstall":
				activity.checkAppInstalled(params);
				break;
			default:
				Log.e("mdsdk", "unknown action " + url);
		}
		return true;
	}
}
