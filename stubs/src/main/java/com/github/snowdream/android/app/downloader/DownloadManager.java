// Stand-in for the snowdream downloader: downloads a task's url to its path on a worker thread.
package com.github.snowdream.android.app.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** Stop flag of each running task; touched on the main thread only. */
	private final Map<DownloadTask, AtomicBoolean> mRunning = new HashMap<DownloadTask, AtomicBoolean>();

	public DownloadManager(Context context) {
	}

	public void add(DownloadTask task, DownloadListener<Integer, DownloadTask> listener) {
		listener.onAdd(task);
	}

	/**
	 * Reports onStart, onProgressUpdate with the percentage as it grows (100 at the end when the
	 * length is unknown), then onSuccess and onFinish, or onError and onFinish.
	 */
	public void start(final DownloadTask task, final DownloadListener<Integer, DownloadTask> listener) {
		final AtomicBoolean stopped = new AtomicBoolean();
		mRunning.put(task, stopped);
		Thread worker = new Thread(() -> download(task, listener, stopped), "downloader");
		worker.setDaemon(true);
		worker.start();
	}

	/** Stops a running task, which then reports only onStop, onCancelled and onFinish. */
	public void stop(final DownloadTask task, final DownloadListener<Integer, DownloadTask> listener) {
		AtomicBoolean stopped = mRunning.remove(task);
		if (stopped == null) return;
		stopped.set(true);
		mMainHandler.post(() -> {
			listener.onStop(task);
			listener.onCancelled();
			listener.onFinish();
		});
	}

	private void download(final DownloadTask task, final DownloadListener<Integer, DownloadTask> listener,
			final AtomicBoolean stopped) {
		post(stopped, listener::onStart);
		Throwable error = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			try {
				int status = connection.getResponseCode();
				if (status >= 400) throw new IOException("HTTP " + status);
				long length = connection.getContentLength();
				File file = new File(task.getPath());
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				int percent = -1;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) != -1; ) {
						if (stopped.get()) return;
						out.write(buffer, 0, n);
						done += n;
						if (length > 0 && done * 100 / length != percent) {
							percent = (int) (done * 100 / length);
							final int value = percent;
							post(stopped, () -> listener.onProgressUpdate(value));
						}
					}
				}
				if (percent != 100) post(stopped, () -> listener.onProgressUpdate(100));
			} finally {
				connection.disconnect();
			}
		} catch (IOException | RuntimeException e) {
			error = e;
		}
		final Throwable failure = error;
		post(stopped, () -> {
			mRunning.remove(task);
			if (failure == null) {
				listener.onSuccess(task);
			} else {
				listener.onError(failure);
			}
			listener.onFinish();
		});
	}

	/** Runs the report on the main thread unless the task has been stopped by then. */
	private void post(final AtomicBoolean stopped, final Runnable report) {
		mMainHandler.post(() -> {
			if (!stopped.get()) report.run();
		});
	}
}
