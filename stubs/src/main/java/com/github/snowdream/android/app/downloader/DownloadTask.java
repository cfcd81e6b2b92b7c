// Stand-in for the snowdream downloader: what to download and where to save it.
package com.github.snowdream.android.app.downloader;

import android.content.Context;

public class DownloadTask {
	private String mUrl;
	private String mPath;

	public DownloadTask(Context context) {
	}

	public void setUrl(String url) { mUrl = url; }

	public String getUrl() { return mUrl; }

	public void setPath(String path) { mPath = path; }

	public String getPath() { return mPath; }
}
