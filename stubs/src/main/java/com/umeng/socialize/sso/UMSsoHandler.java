// Stand-in for the Umeng share SDK: base of the platform handlers; no share platform is here, so they only keep their settings.
package com.umeng.socialize.sso;

public class UMSsoHandler {
	protected String mTargetUrl;
	protected String mTitle;

	public void setTargetUrl(String targetUrl) { mTargetUrl = targetUrl; }

	public void setTitle(String title) { mTitle = title; }

	/** Nothing to register: sharing goes through Android's chooser. */
	public void addToSocialSDK() {}
}
