/*
 * Resets the task page window to full opacity when the share popup closes, whichever way it was
 * closed.
 */
package com.drabevia.sdk.mduisdk;

import android.widget.PopupWindow;

/**
 * 分享弹窗关闭后恢复页面亮度（弹出时调暗为 0.5）。
 */
public class ShareDismissListener implements PopupWindow.OnDismissListener {
	private final WechatTaskWebViewActivity activity;

	public ShareDismissListener(WechatTaskWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.windowParams.alpha = 1F;
		activity.window.setAttributes(activity.windowParams);
	}
}
