// Stand-in for the Umeng share SDK: no share platform is here, so openShare hands the content to Android's own chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** Extra of the share intent carrying the picture's address. */
	public static final String EXTRA_IMAGE_URL = "image_url";

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();
	private String mShareContent;
	private UMImage mShareMedia;
	private String mAppWebSite;

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public void setShareContent(String content) { mShareContent = content; }

	public void setShareMedia(UMImage media) { mShareMedia = media; }

	public void setAppWebSite(String url) { mAppWebSite = url; }

	public SocializeConfig getConfig() { return mConfig; }

	public void registerListener(SnsPostListener listener) { mListeners.add(listener); }

	/**
	 * Starts a chooser for a text/plain ACTION_SEND with the content and link as text, the content
	 * as subject and the picture's address as EXTRA_IMAGE_URL, then reports onStart and
	 * onComplete(null, 200, entity) to the listeners.
	 */
	public void openShare(Activity activity, boolean forceStaticShare) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, mShareContent + "\n" + mAppWebSite)
				.putExtra(Intent.EXTRA_SUBJECT, mShareContent);
		if (mShareMedia != null) send.putExtra(EXTRA_IMAGE_URL, mShareMedia.getUrl());
		// forceStaticShare and the platforms set through getConfig() are ignored; Umeng's share
		// board lists those platforms.
		activity.startActivity(Intent.createChooser(send, null));
		SocializeEntity entity = new SocializeEntity(mDescriptor);
		// Success with 200 is reported as soon as the chooser starts, whatever the user does;
		// Umeng calls onComplete only after a platform's share finishes.
		for (SnsPostListener listener : new ArrayList<SnsPostListener>(mListeners)) {
			listener.onStart();
			listener.onComplete(null, 200, entity);
		}
	}
}
