/*
 * Parses the reply to the share-settings request and copies its two values into SdkUtils statics,
 * where the share listeners find them. A nonzero code, a reply that is not JSON, a missing data
 * object or a failed request is only logged and keeps the earlier values.
 */
package com.drabevia.sdk.mduisdk;

import android.util.Log;

import com.drabevia.sdk.mduisdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getThirdShareAppids 的回复 {"code":0,"data":{"wechat_share_id":"wx…","moment_share":1}}：
 * 记下分享到微信所用的 AppId 与是否可分享到朋友圈。
 */
public class ShareAppIdsCallback implements ApiClient.Callback {

	/**
	 * @param activity 发起请求的任务页；回复只写入 SdkUtils，分享弹窗从那里读取
	 */
	public ShareAppIdsCallback(WechatTaskWebViewActivity activity) {
	}

	@Override
	public void onSuccess(String body) {
		try {
			JSONObject reply = new JSONObject(body);
			if (reply.optInt("code", -1) != 0) {
				Log.e("mdsdk", "share appids: " + body);
				return;
			}
			JSONObject data = reply.getJSONObject("data");
			// A missing wechat_share_id keeps the current id, while a missing moment_share turns
			// Moments sharing off.
			SdkUtils.wechatShareId = data.optString("wechat_share_id", SdkUtils.wechatShareId);
			SdkUtils.momentShareEnabled = data.optInt("moment_share", 0);
		} catch (JSONException e) {
			Log.e("mdsdk", "share appids: " + body, e);
		}
	}

	@Override
	public void onFailure(String error) {
		Log.e("mdsdk", "share appids: " + error);
	}
}
