// Stand-in for the Volley library: thrown while building a request's headers or body.
package com.android.volley;

@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {}

	public AuthFailureError(String message) { super(message); }
}
