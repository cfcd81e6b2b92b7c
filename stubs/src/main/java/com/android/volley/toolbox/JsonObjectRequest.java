// Stand-in for the Volley library: a GET, or a POST of a JSON body, whose reply is a JSONObject.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {
	private final Listener<JSONObject> mListener;
	private final String mBody;

	/** A null jsonRequest makes a GET, otherwise its text is POSTed. */
	public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(jsonRequest == null ? Method.GET : Method.POST, url, errorListener);
		mListener = listener;
		mBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	@Override
	public byte[] getBody() {
		return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONObject(StringRequest.text(response)));
		} catch (JSONException e) {
			// The JSONException is wrapped in a plain VolleyError, where Volley uses ParseError.
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void deliverResponse(JSONObject response, Enum reqId) {
		mListener.onResponse(response, reqId);
	}
}
