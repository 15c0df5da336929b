/*
 * Closes the task page's share popup on tap; nothing is sent to WeChat.
 */
package com.drabevia.sdk.mduisdk;

import android.view.View;

/**
 * 分享弹窗的“取消”。
 */
public class ShareCancelClickListener implements View.OnClickListener {
	private final WechatTaskWebViewActivity activity;

	public ShareCancelClickListener(WechatTaskWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
