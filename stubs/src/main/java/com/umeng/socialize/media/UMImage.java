// Stand-in for the Umeng share SDK: a picture to share, by address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public String getUrl() { return mUrl; }
}
