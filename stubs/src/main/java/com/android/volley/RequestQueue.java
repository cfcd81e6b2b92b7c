// Stand-in for the Volley library: runs requests over HttpURLConnection on worker threads, replies on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

	private final Set<Request<?>> mPending = ConcurrentHashMap.newKeySet();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "volley-worker");
		t.setDaemon(true);
		return t;
	});

	public <T> Request<T> add(final Request<T> request) {
		mPending.add(request);
		// Each request is handed straight to one of four worker threads, and this class has no
		// start(); Volley's RequestQueue dispatches nothing until start() is called.
		mExecutor.execute(() -> perform(request));
		return request;
	}

	/** Cancels every pending request whose tag equals the given one. */
	public void cancelAll(Object tag) {
		for (Request<?> request : mPending) {
			// A null tag cancels nothing here, whereas Volley's cancelAll throws
			// IllegalArgumentException for a null tag.
			if (tag != null && tag.equals(request.getTag())) request.cancel();
		}
	}

	public void stop() {
		mExecutor.shutdownNow();
	}

	private <T> void perform(final Request<T> request) {
		Response<T> response;
		try {
			if (request.isCanceled()) {
				mPending.remove(request);
				return;
			}
			NetworkResponse networkResponse = execute(request);
			if (request.isCanceled()) {
				mPending.remove(request);
				return;
			}
			// Any status of 400 or more becomes a plain VolleyError that holds the reply; Volley
			// turns such replies into subclasses such as AuthFailureError or ServerError.
			response = networkResponse.statusCode >= 400
					? Response.<T>error(new VolleyError(networkResponse))
					: request.parseNetworkResponse(networkResponse);
		} catch (VolleyError e) {
			response = Response.error(e);
		} catch (RuntimeException e) {
			response = Response.error(new VolleyError(e));
		}
		final Response<T> result = response;
		mMainHandler.post(() -> {
			mPending.remove(request);
			if (request.isCanceled()) return;
			if (result.isSuccess()) {
				request.deliverResponse(result.result, request.getReqId());
			} else {
				request.deliverError(result.error);
			}
		});
	}

	/** Tries the request, retrying IOExceptions (timeouts included) as its retry policy allows. */
	private NetworkResponse execute(Request<?> request) throws VolleyError {
		RetryPolicy policy = request.getRetryPolicy();
		while (true) {
			try {
				return open(request, policy.getCurrentTimeout());
			} catch (IOException e) {
				policy.retry(new VolleyError(e));
			}
		}
	}

	private NetworkResponse open(Request<?> request, int timeoutMs) throws IOException, AuthFailureError {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			// Replies are never cached here; Volley keeps a disk cache of replies and can answer
			// from it.
			connection.setUseCaches(false);
			connection.setRequestMethod(METHODS[request.getMethod()]);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT) {
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body);
					}
				}
			}
			int status = connection.getResponseCode();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			// Header fields in the order received, keeping the first value of each name.
			for (int i = 0; connection.getHeaderField(i) != null; i++) {
				String name = connection.getHeaderFieldKey(i);
				if (name != null && !headers.containsKey(name)) headers.put(name, connection.getHeaderField(i));
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) data.write(buffer, 0, n);
				} finally {
					in.close();
				}
			}
			return new NetworkResponse(status, data.toByteArray(), headers);
		} finally {
			connection.disconnect();
		}
	}
}
