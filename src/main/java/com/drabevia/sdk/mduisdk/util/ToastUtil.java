/*
 * Shows a short toast through the application context, so the toast never holds the calling
 * Activity.
 */
package com.drabevia.sdk.mduisdk.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	private ToastUtil() {
	}

	public static void show(Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
