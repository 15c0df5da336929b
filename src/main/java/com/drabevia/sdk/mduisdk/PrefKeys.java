/*
 * Names the SDK's private preferences file and the keys under which AdManager.init stores its
 * three values.
 */
package com.drabevia.sdk.mduisdk;

/**
 * SDK 的 SharedPreferences 文件名与 AdManager 存值的键。
 */
public final class PrefKeys {
	public static final String PREFS_NAME = "mdtec_sdk";
	public static final String CID = "cid";
	public static final String CUID = "cuid";
	public static final String APP_SECRET = "app_secret";

	private PrefKeys() {
	}
}
