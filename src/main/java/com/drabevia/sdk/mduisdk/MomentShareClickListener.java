/*
 * Shares the popup's share area to the WeChat Moments timeline as a full image with a small
 * thumbnail, then closes the popup. The WeChat app id is read at click time from
 * SdkUtils.wechatShareId, as ShareAppIdsCallback last set it.
 */
package com.drabevia.sdk.mduisdk;

import android.graphics.Bitmap;
import android.view.View;

import com.drabevia.sdk.mduisdk.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到朋友圈：朋友圈不收小程序卡片，分享的是弹窗分享图区域的图片。
 */
public class MomentShareClickListener implements View.OnClickListener {
	private final WechatTaskWebViewActivity activity;
	private final View shareLayout;
	private final ShareInfo shareInfo;

	public MomentShareClickListener(WechatTaskWebViewActivity activity, View shareLayout, ShareInfo shareInfo) {
		this.activity = activity;
		this.shareLayout = shareLayout;
		this.shareInfo = shareInfo;
	}

	@Override
	public void onClick(View v) {
		// The view is drawn at its current on-screen size, and this one bitmap feeds both the
		// image and the thumbnail.
		Bitmap image = SdkUtils.drawView(shareLayout);
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
		message.title = shareInfo.getShareTitle();
		message.thumbData = SdkUtils.thumbData(image);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time suffix gives each request its own transaction tag.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		WXAPIFactory.createWXAPI(activity, SdkUtils.wechatShareId).sendReq(req);
		// Closes the popup as soon as the request is handed to WeChat, without waiting for an
		// answer.
		activity.popupWindow.dismiss();
	}
}
