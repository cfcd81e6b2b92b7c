// Stand-in for the Umeng share SDK: the WeChat (or, with setToCircle, WeChat Moments) platform handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean mToCircle;

	/**
	 * Ignores context, appId and appSecret, which the Umeng handler needs to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) { mToCircle = toCircle; }
}
