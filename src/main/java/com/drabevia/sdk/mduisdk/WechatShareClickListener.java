/*
 * Sends the share data to one chat as a WeChat mini program card, then closes the share popup. The
 * card fields come straight from ShareInfo, so any that were never set go out as null. The
 * thumbnail is the popup's share area drawn at click time, and the app id is whatever
 * SdkUtils.wechatShareId holds at that moment.
 */
package com.drabevia.sdk.mduisdk;

import android.view.View;

import com.drabevia.sdk.mduisdk.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享给微信好友：一张小程序卡片，缩略图取自弹窗的分享图区域。
 */
public class WechatShareClickListener implements View.OnClickListener {
	private final WechatTaskWebViewActivity activity;
	private final ShareInfo shareInfo;
	private final View shareLayout;

	public WechatShareClickListener(WechatTaskWebViewActivity activity, ShareInfo shareInfo, View shareLayout) {
		this.activity = activity;
		this.shareInfo = shareInfo;
		this.shareLayout = shareLayout;
	}

	@Override
	public void onClick(View v) {
		WXMiniProgramObject miniProgram = new WXMiniProgramObject();
		miniProgram.webpageUrl = shareInfo.getJumpUrl();
		miniProgram.userName = shareInfo.getMiniProgramId();
		miniProgram.path = shareInfo.getShareEnterPath();
		miniProgram.miniprogramType = shareInfo.getJumpType();
		WXMediaMessage message = new WXMediaMessage(miniProgram);
		message.title = shareInfo.getShareTitle();
		message.description = shareInfo.getShareDescription();
		// Unlike the Moments share, the drawn bitmap is used only for the thumbnail, which
		// thumbData scales to width 150.
		message.thumbData = SdkUtils.thumbData(SdkUtils.drawView(shareLayout));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix plus the time keeps these transaction tags apart from the image shares' tags.
		req.transaction = "miniProgram" + System.currentTimeMillis();
		req.message = message;
		// Session scene sends to a chat; the Moments listener uses the timeline scene with an
		// image instead.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		WXAPIFactory.createWXAPI(activity, SdkUtils.wechatShareId).sendReq(req);
		activity.popupWindow.dismiss();
	}
}
