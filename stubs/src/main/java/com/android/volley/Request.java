// Stand-in for the Volley library: the base request, carrying a request id handed back with the reply.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
	public interface Method {
		/**
		 * Only these four of Volley's method codes exist in this stub, with the same values Volley
		 * gives them.
		 */
		int GET = 0, POST = 1, PUT = 2, DELETE = 3;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
	private Enum<?> mReqId;
	private Object mTag;
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() { return mMethod; }

	public String getUrl() { return mUrl; }

	public void setRetryPolicy(RetryPolicy retryPolicy) { mRetryPolicy = retryPolicy; }

	public RetryPolicy getRetryPolicy() { return mRetryPolicy; }

	/**
	 * Volley's own Request has no request id; this stub keeps it so that deliverResponse receives
	 * it as its second argument.
	 */
	public void setReqId(Enum<?> reqId) { mReqId = reqId; }

	public Enum<?> getReqId() { return mReqId; }

	public void setTag(Object tag) { mTag = tag; }

	public Object getTag() { return mTag; }

	/** Kept only as a flag: there is no response cache here. */
	public void setShouldCache(boolean shouldCache) {
	}

	/** A cancelled request delivers neither a reply nor an error. */
	public void cancel() { mCanceled = true; }

	public boolean isCanceled() { return mCanceled; }

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/** The params url-encoded in UTF-8, or null when there are none. */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) return null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Runs on a worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Runs on the main thread with the request id set by setReqId (raw Enum, as subclasses declare it). */
	@SuppressWarnings("rawtypes")
	protected abstract void deliverResponse(T response, Enum reqId);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) mErrorListener.onErrorResponse(error);
	}
}
