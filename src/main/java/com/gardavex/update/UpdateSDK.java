/*
 * Checks a remote service for a newer build of the host app and, when one is offered, asks the
 * user to update. init stores the app key in a static field, and check requires it before doing
 * anything. check signs the query with an MD5 over the pipe-joined fields and passes a usable
 * reply to showDialog. Accepting either downloads the package to external storage, verifies its
 * package name and signatures against the running app and installs it, or opens the returned app
 * URL in whatever activity handles it.
 */
package com.gardavex.update;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardavex.update.model.UpdateResultModel;
import com.gardavex.update.util.DeviceUtils;
import com.gardavex.update.util.LogUtils;
import com.gardavex.update.util.PackageUtils;
import com.gardavex.update.util.SecurityUtils;
import com.hujiang.permissiondispatcher.CheckPermission;
import com.hujiang.permissiondispatcher.PermissionItem;
import com.hujiang.permissiondispatcher.PermissionListener;
import com.hujiang.restvolley.download.RestVolleyDownload;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class UpdateSDK {
    private static final String UPDATE_HOST = "https://update-service.example/api/AppUpgrade/check/";

    /**
     * Shared by all instances; until init sets it, check returns without making any request.
     */
    private static String sAppKey;

    public static final int ANDROID_PLATFORM_CODE = 0;
    /**
     * Joins the signed fields, so changing it changes every sign value sent.
     */
    public static final String SEPARTE = "|";

    /**
     * Kept so both button handlers can dismiss the dialog; each showDialog call replaces it.
     */
    private AlertDialog mDialog;

    // 初始化
    public static void init(String appKey) {
        sAppKey = appKey;
    }

    /**
     * No request is made when init has not run or context is null, and a reply carrying neither
     * URL shows nothing.
     */
    public void check(final Context context) {
        if (sAppKey == null || context == null) {
            return;
        }

        String versionName = DeviceUtils.getVersionName(context);
        int versionCode = DeviceUtils.getVersionCode(context);

        // 拼装 appKey|versionName|versionCode|platform|secret
        StringBuilder builder = new StringBuilder();
        // Example: key "k", version "1.2" and code 5 give "k|1.2|5|0|" followed by the sign
        // secret.
        builder.append(sAppKey)
                .append(SEPARTE)
                .append(versionName)
                .append(SEPARTE)
                .append(versionCode)
                .append(SEPARTE)
                .append(ANDROID_PLATFORM_CODE)
                .append(SEPARTE)
                .append("YOUR_SIGN_SECRET");

        // The same fields also go out in plain as query parameters, with this hash as sign.
        String md5 = SecurityUtils.MD5.get32MD5String(builder.toString()); // 获取MD5

        new GetRequest(context)
                .url(UPDATE_HOST)
                .addParams("appKey", sAppKey)
                .addParams("versionName", versionName)
                .addParams("versionCode", versionCode)
                .addParams("platform", ANDROID_PLATFORM_CODE)
                .addParams("sign", md5)
                .execute(UpdateResultModel.class, new RestVolleyCallback<UpdateResultModel>() {
                    @Override
                    public void onSuccess(int statusCode, UpdateResultModel result, Map<String, String> headers, boolean fromCache, long duration, String url) {
                        // getData is still checked for null because parsing can replace the
                        // default DataBean.
                        if (result != null && result.getData() != null
                                && (result.getData().getAppUrl() != null || result.getData().getDownloadUrl() != null)) {
                            showDialog(context, result);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, UpdateResultModel result, Map<String, String> headers, boolean fromCache, long duration, String url) {
                        // Only logged; the user sees nothing when the check fails.
                        LogUtils.d("sign md5 code fail:" + result);
                    }
                });
    }

    /**
     * Builds and shows a two-button dialog whose message is the release note.
     */
    private void showDialog(final Context context, final UpdateResultModel result) {
        if (context == null || result == null) {
            return ;
        }

        mDialog = new AlertDialog.Builder(context)
                .setTitle("应用更新")
                .setIcon(R.drawable.update_sdk_icon)
                .setMessage(result.getData().getReleaseNote())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // downloadUrl wins when both are set; an empty string counts as absent, so
                        // appUrl is used only when downloadUrl is empty.
                        final String downloadUrl = result.getData().getDownloadUrl();
                        final String appUrl = result.getData().getAppUrl();

                        if (!TextUtils.isEmpty(downloadUrl)) { // 下载app
                            Toast.makeText(context, "开始下载…", Toast.LENGTH_LONG).show();
                            // The download starts only after write-storage permission is granted,
                            // though the toast above appears first either way.
                            CheckPermission.instance(context)
                                    .check(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener() {
                                        @Override
                                        public void permissionGranted() {
                                            downloadApk(context, downloadUrl);
                                        }

                                        @Override
                                        public void permissionDenied() {
                                            Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else if (!TextUtils.isEmpty(appUrl)) { // 打开应用地址
                            openAppUrl(context, appUrl);
                        }

                        // Dismisses at once, while the permission check and download continue in
                        // their own callbacks.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("下次吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                })
                .create();
        mDialog.show();
    }

    // 在外部打开应用地址
    private void openAppUrl(Context context, String url) {
        if (context == null) {
            return;
        }

        // Nothing happens if no installed activity can handle the URL, which keeps startActivity
        // from throwing ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    // 下载apk并安装
    private void downloadApk(final Context context, String url) {
        if (context == null) {
            return ;
        }

        // Every download uses this one fixed file in the external storage root.
        final String localPath = Environment.getExternalStorageDirectory().getPath() + "/update.apk";
        final File downloadFile = new File(localPath);

        // Removes an earlier download so a leftover file cannot pass the existence check in
        // onDownloadSuccess.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        new RestVolleyDownload(context)
                .url(url)
                .download(localPath, new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                        Log.e("UpdateSDK", "onDownloadStart: " + localPath);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File result, int statusCode, Headers headers) {
                        if (downloadFile.exists()) {
                            // A package whose name or signatures differ from the running app is
                            // deleted and never installed.
                            if (!isSignedAsInstalledApp(context, localPath)) {
                                downloadFile.delete();
                                Toast.makeText(context, "下载失败(安装包校验失败)", Toast.LENGTH_LONG).show();
                                return;
                            }
                            PackageUtils.install(context, localPath);
                            Toast.makeText(context, "下载成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "下载失败(文件不存在)", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception e, int statusCode, Headers headers) {
                        Log.e("UpdateSDK", "onDownloadFailure: " + e.getMessage());
                        Toast.makeText(context, "下载失败(" + e.getMessage() + ")", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownloadProgress(String url, long downloaded, long total, File saveFile, int statusCode, Headers headers) {
                        if (total > 0) {
                            // Integer percentage, e.g. 512 of 2048 bytes logs 25%; skipped when
                            // total is unknown or zero, which also avoids dividing by zero.
                            Log.e("UpdateSDK", "onDownloadProgress: " + (downloaded * 100 / total) + "%");
                        }
                    }
                });
    }

    // 校验安装包与当前应用的包名及签名一致
    private static boolean isSignedAsInstalledApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the archive's package name and signatures without installing it; null means
            // the file could not be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both sets must match in count
            // and order; an archive with no signatures is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Raised when the running app's own package cannot be looked up, and treated as a
            // failed check.
            return false;
        }
    }

    // 回调
    public interface OnUpdateListener {

    }

    /**
     * A non-static inner class, so an instance needs an enclosing UpdateSDK.
     */
    public class UpdateOptions {
        // 是否开发模式
        private boolean mIsDebug;
        private boolean mAppKey;
    }
}
