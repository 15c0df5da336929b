/*
 * Handles both UninstallDialog buttons. The dialog closes first, and only the positive button
 * opens the system app list, where the user removes the app by hand.
 */
package com.drabevia.sdk.mduisdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * UninstallDialog 的按钮：“卸载”打开系统的应用管理，用户在那里卸载；“取消”只关闭对话框。
 */
public class UninstallCallback implements DialogInterface.OnClickListener {
	private final WechatTaskWebViewActivity activity;

	public UninstallCallback(WechatTaskWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
	}
}
