// Stand-in for the Volley library: a fixed number of retries, the timeout growing by timeout*multiplier.
package com.android.volley;

/**
 * Unlike Volley's class, this stub has no no-argument constructor, no default constants and no
 * getBackoffMultiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {
	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() { return mCurrentTimeoutMs; }

	@Override
	public int getCurrentRetryCount() { return mCurrentRetryCount; }

	@Override
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries) throw error;
	}
}
