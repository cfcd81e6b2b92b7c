// Stand-in for the Volley library: a request whose reply is decoded as text.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
	private final Listener<String> mListener;

	public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(text(response));
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void deliverResponse(String response, Enum reqId) {
		mListener.onResponse(response, reqId);
	}

	/** The body decoded with the charset named in Content-Type, UTF-8 when absent or unknown. */
	static String text(NetworkResponse response) {
		// The default here is UTF-8, while Volley's StringRequest falls back to ISO-8859-1 when
		// Content-Type names no charset.
		String charset = "UTF-8";
		String contentType = response.headers == null ? null : response.headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) charset = pair[1].trim().replace("\"", "");
			}
		}
		try {
			return new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(response.data, java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
