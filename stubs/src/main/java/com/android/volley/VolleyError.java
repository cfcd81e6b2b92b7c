// Stand-in for the Volley library: a failed request, with the reply when the server answered 400 or more.
package com.android.volley;

@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() { networkResponse = null; }

	public VolleyError(String message) { super(message); networkResponse = null; }

	public VolleyError(Throwable cause) { super(cause); networkResponse = null; }

	public VolleyError(NetworkResponse response) {
		// The message is "HTTP " plus the status, while Volley's constructor leaves the message
		// null.
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}
}
