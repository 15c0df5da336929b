/*
 * Holds one set of share parameters that the task page passes to the share popup.
 * WechatShareClickListener reads the card fields, and both share listeners read the title. Setters
 * store values as given, with no checks, so an unset field stays null (or 0 for jumpType) and
 * reaches the WeChat request that way.
 */
package com.drabevia.sdk.mduisdk.model;

/**
 * 任务页传来的分享参数（已解码）。
 */
public class ShareInfo {
	private String appId;
	private String shareTitle;
	private String shareDescription;
	/** 分享出的小程序卡片打开的页面路径 */
	private String shareEnterPath;
	/** 弹窗中显示的分享图地址 */
	private String shareImg;
	private String jumpUrl;
	private String qrCode;
	private String miniProgramId;
	/** 小程序版本：0 正式、1 开发、2 体验 */
	private int jumpType;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public void setShareDescription(String shareDescription) {
		this.shareDescription = shareDescription;
	}

	public String getShareEnterPath() {
		return shareEnterPath;
	}

	public void setShareEnterPath(String shareEnterPath) {
		this.shareEnterPath = shareEnterPath;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	/**
	 * Becomes the card's webpageUrl in WechatShareClickListener.
	 */
	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * Becomes the card's userName, which tells WeChat which mini program the card opens.
	 */
	public String getMiniProgramId() {
		return miniProgramId;
	}

	public void setMiniProgramId(String miniProgramId) {
		this.miniProgramId = miniProgramId;
	}

	/**
	 * Read into miniprogramType; stays 0 when the page never sets it.
	 */
	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}
}
