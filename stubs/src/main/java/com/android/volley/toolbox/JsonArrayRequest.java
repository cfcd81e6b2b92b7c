// Stand-in for the Volley library: a GET whose reply is a JSONArray.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends Request<JSONArray> {
	private final Listener<JSONArray> mListener;

	public JsonArrayRequest(String url, Listener<JSONArray> listener, ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new JSONArray(StringRequest.text(response)));
		} catch (JSONException e) {
			// The JSONException is wrapped in a plain VolleyError, where Volley uses ParseError.
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void deliverResponse(JSONArray response, Enum reqId) {
		mListener.onResponse(response, reqId);
	}
}
