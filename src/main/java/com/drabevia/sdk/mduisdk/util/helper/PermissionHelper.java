/*
 * Checks and requests write access to external storage through one shared instance. Below Android
 * 6.0 this permission is granted at install, so isGranted returns true there and requestPermission
 * does nothing. On newer systems the user's answer reaches the Activity's
 * onRequestPermissionsResult with REQUEST_CODE.
 */
package com.drabevia.sdk.mduisdk.util.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 任务应用需下载安装时所要的存储权限。
 */
public final class PermissionHelper {
	private static final int REQUEST_CODE = 0x6d64;
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final PermissionHelper INSTANCE = new PermissionHelper();

	private PermissionHelper() {
	}

	public static PermissionHelper getInstance() {
		return INSTANCE;
	}

	public boolean isGranted(Activity activity) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
		}
	}
}
