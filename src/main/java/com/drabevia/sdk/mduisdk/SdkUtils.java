/*
 * Holds the share settings that the share listeners read at click time, plus helpers that look up
 * resources by name and check installed packages. drawView and thumbData are package-private and
 * are used in that order: draw the view first, then scale the result.
 */
package com.drabevia.sdk.mduisdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * SDK 的共用状态与小工具。
 */
public final class SdkUtils {
	/** 分享到微信所用的 AppId：广告服务器下发，页面的分享参数 wechat_share_id 可改写 */
	public static String wechatShareId = "";
	/** 1 时可分享到朋友圈 */
	public static int momentShareEnabled = 0;

	private SdkUtils() {
	}

	/**
	 * 按名字查 SDK 自己的资源 id（R 的内部类 type 中名为 name 的字段），找不到时为 0。
	 */
	public static int getResourceId(String type, String name) {
		try {
			// Builds a nested class name such as R$drawable and reads its static int field; a
			// missing type or name lands in the catch and returns 0, which is never a valid
			// resource id.
			return Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把视图当前的样子画成图片 */
	static Bitmap drawView(View view) {
		// Math.max keeps a view that has not been laid out (0 by 0) from making createBitmap
		// throw; such a view gives a blank 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 微信分享的缩略图：宽 150 的 JPEG，远小于 32K 的上限 */
	static byte[] thumbData(Bitmap bitmap) {
		// Keeps the aspect ratio at width 150: 600 by 800 gives 150*800/600 = 200, and Math.max
		// stops a very wide image from rounding down to height 0.
		int height = Math.max(1, 150 * bitmap.getHeight() / bitmap.getWidth());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createScaledBitmap(bitmap, 150, height, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
