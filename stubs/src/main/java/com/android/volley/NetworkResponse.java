// Stand-in for the Volley library: raw status, body and headers (first value per name, case-insensitive).
package com.android.volley;

import java.util.Map;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
