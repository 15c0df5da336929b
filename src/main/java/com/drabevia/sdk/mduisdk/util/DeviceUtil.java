/*
 * Reads the system ANDROID_ID for the calling app and turns a null result into an empty string, so
 * callers never get null.
 */
package com.drabevia.sdk.mduisdk.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {
	private DeviceUtil() {
	}

	/**
	 * 设备标识：系统的 ANDROID_ID，取不到时为 ""。
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
