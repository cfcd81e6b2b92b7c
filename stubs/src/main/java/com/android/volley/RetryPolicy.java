// Stand-in for the Volley library: timeout and retry rule of one request.
package com.android.volley;

public interface RetryPolicy {
	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Prepares the next try, or throws the error when no retry remains. */
	void retry(VolleyError error) throws VolleyError;
}
