/*
 * Hosts a task web page in a WebView and gives package-private actions that take a "&"-joined
 * key=value string to launch a WeChat mini program, show a share popup, open a nested page, show a
 * toast, search an app market or check whether an app is installed. onCreate tints the status bar
 * from a saved theme color, builds and signs the target URL, loads it, and requests share app ids.
 * The static h5Url must be set before the activity starts if it is to replace the default page.
 * Nested pages are new instances of this activity that carry "url" and "refresh" extras. The share
 * popup and shareInfo are built once and reused across calls.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.drabevia.sdk.mduisdk.customview.TitleBar;
import com.drabevia.sdk.mduisdk.model.ShareInfo;
import com.drabevia.sdk.mduisdk.util.ApiClient;
import com.drabevia.sdk.mduisdk.util.DeviceUtil;
import com.drabevia.sdk.mduisdk.util.SignUtil;
import com.drabevia.sdk.mduisdk.util.ToastUtil;
import com.drabevia.sdk.mduisdk.util.helper.PermissionHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class WechatTaskWebViewActivity extends Activity {

	private TitleBar titleBar;
	private RelativeLayout bottomLayout;
	WebView webView;
	/**
	 * Callbacks are removed and the field is nulled in onDestroy, so nothing posted to it runs
	 * after the activity is destroyed.
	 */
	private Handler handler = new Handler();
	private UninstallDialog uninstallDialog;
	PopupWindow popupWindow;
	WindowManager.LayoutParams windowParams;
	ImageView backgroundView;
	final ShareInfo shareInfo = new ShareInfo(); // 弹窗只建一次，其按钮持有此对象，每次分享重新填写
	Window window;
	/**
	 * 任务页 url，为空时加载默认页面
	 */
	public static String h5Url = "";
	public static String[] extraArgs = new String[2];
	private String targetUrl;
	/**
	 * Becomes 1 only when the activity is started with a "refresh" extra of 1, as openNewPage
	 * does; onResume then reloads targetUrl on every resume, including the first one right after
	 * onCreate.
	 */
	private int refreshFlag = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
		// A stored value that Color.parseColor cannot read makes it throw
		// IllegalArgumentException; an empty value falls back to the default color.
		String color = sp.getString(ThemeKeys.THEME_COLOR, "");
		if (TextUtils.isEmpty(color)) {
			color = "#fc5d0e";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(color));
		} else {// 低版本通过在 DecorView 中加一个视图为状态栏着色
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			View statusBarView = new View(this);
			// Stays 0 if the system status bar dimension is not found, so the tint view is added
			// with no height.
			int height = 0;
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				height = getResources().getDimensionPixelSize(resourceId);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					height);
			statusBarView.setBackgroundColor(Color.parseColor(color));
			decorView.addView(statusBarView, params);
		}
		setContentView(R.layout.mdtec_activity_webview_common);
		titleBar = findViewById(R.id.titlebar);
		webView = findViewById(R.id.webview);
		bottomLayout = findViewById(R.id.rl_bottom);
		findViewById(R.id.tv_install);
		findViewById(R.id.progressbar);
		findViewById(R.id.tv_progress);
		bottomLayout.setVisibility(View.GONE);
		String title = sp.getString("metec_wechat_title", "");
		if (!TextUtils.isEmpty(title)) {
			titleBar.setTitle(title);
		} else {
			titleBar.setTitle("微信聚合任务");
		}
		uninstallDialog = new UninstallDialog(this, null,
				"检测到手机存在该应用，需要卸载后重新安装才可以得到金币", new UninstallCallback(this));
		uninstallDialog.setPositiveText("卸载");
		uninstallDialog.setNegativeText("取消");
		webView.setWebViewClient(new TaskWebViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(false);// 不允许访问文件数据
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		Log.e("mdsdk", "h5 " + h5Url);
		// A non-empty h5Url is URL-decoded before use, and the signed query built below is
		// appended to it after an "&".
		targetUrl = TextUtils.isEmpty(h5Url) ? "http://minih5.adsdk.example/" +
				"#/?api_host=http://ad.adsdk.example/api/&" : URLDecoder.decode(h5Url);
		StringBuilder sb = new StringBuilder();
		String cid = AdManager.getInstance(this).getValue(PrefKeys.CID);
		String uid = AdManager.getInstance(this).getValue(PrefKeys.CUID);
		String key = AdManager.getInstance(this).getValue(PrefKeys.APP_SECRET);
		// The signed string is cid, cuid, deviceid, osversion, phonemodel and time in this fixed
		// order, so the order must not change while the server checks the signature.
		sb.append("cid=" + cid).append("&cuid=" + uid).append(
				"&deviceid="
						+ DeviceUtil
						.getDeviceId(this)
						+ "");
		sb.append("&osversion=").append(Build.VERSION.RELEASE);
		// Spaces are removed from the model name so the query string contains no spaces.
		sb.append("&phonemodel=").append(Build.MODEL.replaceAll(" ", ""));
		sb.append("&time=").append(System.currentTimeMillis());
		// The app secret is appended directly to the query text before hashing, for example
		// "cid=7&...&time=1700" + key, and sign and sdkversion are added afterwards, so sdkversion
		// is not covered by the signature.
		String sign = SignUtil.sign(sb.toString() + key);
		sb.append("&sign=" + sign).append("&sdkversion=" + AdManager.SDK_VERSION);
		targetUrl += "&" + sb.toString();
		if (getIntent() != null) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
				// A "url" extra replaces the whole signed URL, so pages opened through openNewPage
				// load exactly the URL they were given.
				targetUrl = getIntent().getStringExtra("url");
				refreshFlag = getIntent().getIntExtra("refresh", 0);
			}
		}
		webView.loadUrl(targetUrl);
		// The share app ids are requested on every creation, including nested pages, and the
		// result is passed to ShareAppIdsCallback.
		ApiClient.request("https://ad.adsdk.example/api/ads/getThirdShareAppids", new ShareAppIdsCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshFlag == 1)
			webView.loadUrl(targetUrl);
	}

	/**
	 * 根据 appId、miniProgramId、jumpurl、jumptype 参数拉起微信小程序
	 */
	void launchMiniProgram(String params) {
		// Keys are matched with contains and stripped with replace, and values are not URL-decoded
		// here. Because appId is tested first, any pair that contains "appId=" is taken as the app
		// id. For example "appId=wx1&miniProgramId=abc&jumptype=0" gives appId "wx1", userName
		// "abc", path "" and type 0.
		String[] pairs = params.split("&");
		String miniProgramId = "";
		String appId = "";
		String path = "";
		int jumpType = 0;
		if (pairs != null && pairs.length > 0) {
			for (String pair : pairs) {
				if (pair.contains("appId=")) {
					appId = pair.replace("appId=", "");
				} else if (pair.contains("miniProgramId=")) {
					miniProgramId = pair.replace("miniProgramId=", "");
				} else if (pair.contains("jumpurl=")) {
					path = pair.replace("jumpurl=", "");
				} else if (pair.contains("jumptype=")) {
					// A jumptype that is not a number throws NumberFormatException and stops the
					// launch.
					jumpType = Integer.parseInt(pair.replace("jumptype=", ""));
				}
			}
		}
		// If no appId pair is present, the API is created with an empty app id.
		IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniProgramId;
		req.path = path;
		req.miniprogramType = jumpType;
		api.sendReq(req);
	}

	/**
	 * 解析分享参数并从底部弹出分享窗口
	 */
	void showSharePopup(String params) {
		String[] pairs = params.split("&");
		String appId = "";
		String shareTitle = "";
		String shareEnterPath = "";
		String shareImg = "";
		if (pairs != null && pairs.length > 0) {
			String miniProgramId = "";
			String qrCode = "";
			String jumpUrl = "";
			int jumpType = 0;
			for (String pair : pairs) {
				if (pair.contains("appId=")) {
					appId = pair.replace("appId=", "");
				} else if (pair.contains("miniProgramId=")) {
					miniProgramId = pair.replace("miniProgramId=", "");
				} else if (pair.contains("jumpurl=")) {
					jumpUrl = pair.replace("jumpurl=", "");
				} else if (pair.contains("shareTitle=")) {
					shareTitle = pair.replace("shareTitle=", "");
				} else if (pair.contains("shareEnterPath=")) {
					shareEnterPath = pair.replace("shareEnterPath=", "");
				}
				// Each pair goes through this second chain as well as the first one, so shareImg,
				// qrCode, jumptype and wechat_share_id are read no matter which branch of the
				// first chain matched.
				if (pair.contains("shareEnterPath=")) {
					shareEnterPath = pair.replace("shareEnterPath=", "");
				} else if (pair.contains("shareImg=")) {
					shareImg = pair.replace("shareImg=", "");
				} else if (pair.contains("qrCode=")) {
					qrCode = pair.replace("qrCode=", "");
				} else if (pair.contains("jumptype=")) {
					jumpType = Integer.parseInt(pair.replace("jumptype=", ""));
				} else if (pair.contains("wechat_share_id=")) {
					// Stored in a static field of SdkUtils rather than in shareInfo, so it stays
					// set after the popup closes and the next share overwrites it.
					SdkUtils.wechatShareId = pair.replace("wechat_share_id=", "");
				}
			}
			String decodedTitle = URLDecoder.decode(shareTitle);
			shareInfo.setAppId(URLDecoder.decode(appId));
			shareInfo.setShareTitle(decodedTitle);
			// The decoded title is also used as the description.
			shareInfo.setShareDescription(decodedTitle);
			shareInfo.setShareEnterPath(URLDecoder.decode(shareEnterPath));
			// 图片地址经过两次编码
			shareInfo.setShareImg(URLDecoder.decode(URLDecoder.decode(shareImg)));
			shareInfo.setJumpType(jumpType);
			shareInfo.setJumpUrl(URLDecoder.decode(jumpUrl));
			shareInfo.setQrCode(URLDecoder.decode(qrCode));
			shareInfo.setMiniProgramId(URLDecoder.decode(miniProgramId));
			// The popup, window and windowParams are set only on this first call. Later calls
			// reuse them and only refill shareInfo, which the click listeners share.
			if (popupWindow == null) {
				View view = LayoutInflater.from(this).inflate(SdkUtils.getResourceId("layout", "mdtec_share_view"), null);
				backgroundView = view.findViewById(SdkUtils.getResourceId("id", "iv_background"));
				View shareLayout = view.findViewById(SdkUtils.getResourceId("id", "ll_share"));
				view.findViewById(SdkUtils.getResourceId("id", "ll_wechat")).setOnClickListener(new WechatShareClickListener(this, shareInfo, shareLayout));
				View momentView = view.findViewById(SdkUtils.getResourceId("id", "ll_moment"));
				// momentShareEnabled is read only when the popup is built, so a later change does
				// not show or hide the moment button.
				momentView.setVisibility(SdkUtils.momentShareEnabled == 1 ? View.VISIBLE : View.GONE);
				momentView.setOnClickListener(new MomentShareClickListener(this, shareLayout, shareInfo));
				view.findViewById(SdkUtils.getResourceId("id", "tv_cancel")).setOnClickListener(new ShareCancelClickListener(this));
				popupWindow = new PopupWindow(this);
				popupWindow.setContentView(view);
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(null);
				window = getWindow();
				windowParams = window.getAttributes();
				popupWindow.setOnDismissListener(new ShareDismissListener(this));
			}
			Glide.with(this).asBitmap().load(shareInfo.getShareImg()).into(backgroundView);
			// The activity window is dimmed to half opacity while the popup is showing.
			windowParams.alpha = 0.5F;
			window.setAttributes(windowParams);
			popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 在新的页面中打开 pageUrl，返回时刷新
	 */
	void openNewPage(String params) {
		Intent intent = new Intent(this, WechatTaskWebViewActivity.class);
		intent.putExtra("url", params.replace("type=jumpNewPage&pageUrl=", ""));
		intent.putExtra("refresh", 1);
		startActivity(intent);
	}

	/**
	 * 显示 content 参数中的提示文字
	 */
	void showToast(String params) {
		String content = "";
		String[] pairs = params.split("&");
		// Every pair is scanned, so if several content pairs are present the last one wins.
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].contains("content=")) {
				content = URLDecoder.decode(pairs[i].replace("content=", ""));
			}
		}
		if (!TextUtils.isEmpty(content)) {
			ToastUtil.show(this, content);
		}
	}

	/**
	 * 在指定应用市场中搜索关键词
	 */
	void openMarketSearch(String params) {
		String[] pairs = params.split("&");
		String marketPackage = "";
		String keyword = "";
		for (String pair : pairs) {
			if (pair.contains("marketPackage=")) {
				marketPackage = URLDecoder.decode(pair.replace("marketPackage=", ""));
			} else if (pair.contains("keyword=")) {
				keyword = URLDecoder.decode(pair.replace("keyword=", ""));
			}
		}
		// No intent is sent unless a market package is given, which keeps the search inside that
		// market app.
		if (!TextUtils.isEmpty(marketPackage)) {
			try {
				// The keyword is decoded above and then inserted into the URI without being
				// encoded again.
				Uri uri = Uri.parse("market://search?q=" + keyword);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (!TextUtils.isEmpty(marketPackage)) {
					intent.setPackage(marketPackage);
				}
				// A missing market app raises an exception from startActivity; it is caught and
				// logged, so the page stays open.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查应用是否已安装，未安装且要求强制时申请权限
	 */
	void checkAppInstalled(String params) {
		String packageName = "";
		String[] pairs = params.split("&");
		int installed = 0;
		int force = 0;
		for (String pair : pairs) {
			if (pair.contains("installed=")) {
				// installed and force must be numbers when present, or Integer.parseInt throws; if
				// they are absent they count as 0.
				installed = Integer.parseInt(pair.replace("installed=", ""));
			} else if (pair.contains("force=")) {
				force = Integer.parseInt(pair.replace("force=", ""));
			} else if (pair.contains("packageName=")) {
				packageName = pair.replace("packageName=", "");
			}
		}
		// The toast appears only when the app is on the device and the page did not report it as
		// installed. When the app is absent, permission is requested only when force is 1 and the
		// permission is not yet granted.
		if (SdkUtils.isAppInstalled(this, packageName)) {
			if (installed != 1) {
				ToastUtil.show(this, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
			}
		} else if (force == 1 && !PermissionHelper.getInstance().isGranted(this)) {
			PermissionHelper.getInstance().requestPermission(this);
		}
	}
}
