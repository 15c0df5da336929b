/*
 * Builds an AlertDialog with a message and an optional title; each setter adds one button wired to
 * the listener given at construction.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示用户卸载已装应用后重新安装的对话框；两个按钮都交给同一个 listener，按 which 区分。
 */
public class UninstallDialog extends AlertDialog {
	private final DialogInterface.OnClickListener listener;

	/**
	 * @param title 为 null 时不显示标题
	 */
	public UninstallDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
		super(activity);
		this.listener = listener;
		if (title != null) {
			setTitle(title);
		}
		setMessage(message);
	}

	public void setPositiveText(String text) {
		// A button appears only after its setter is called, so without these calls the dialog has
		// no buttons; a second call replaces the text.
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeText(String text) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
