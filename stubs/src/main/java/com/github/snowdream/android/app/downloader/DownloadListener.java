// Stand-in for the snowdream downloader: download callbacks, all called on the main thread; override what you need.
package com.github.snowdream.android.app.downloader;

public class DownloadListener<Progress, Result> {
	public void onAdd(Result result) {}

	public void onDelete(Result result) {}

	public void onStop(Result result) {}

	public void onStart() {}

	@SuppressWarnings("unchecked")
	public void onProgressUpdate(Progress... values) {}

	public void onSuccess(Result result) {}

	public void onCancelled() {}

	public void onError(Throwable thr) {}

	public void onFinish() {}
}
