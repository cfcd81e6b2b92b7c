/*
 * Base Volley request that POSTs a multipart/form-data body and hands the parsed result to a
 * single listener. Subclasses supply parseNetworkResponse, and its result reaches deliverResponse,
 * which forwards it to the listener together with the request id. Responses are never cached. When
 * a cookie is stored, it is sent as the only header.
 */
package com.obmeren.shanxidianli.service.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class PostUploadRequest<T> extends Request<T> {
	/**
	 * Part separator announced in the Content-Type; any body a subclass writes must use this same
	 * string.
	 */
	protected String BOUNDARY = "------";
	private String MULTIPART_FORM_DATA = "multipart/form-data";
	private Response.Listener<T> mListener;

	public PostUploadRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		setShouldCache(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(T response, Enum reqId) {
		mListener.onResponse(response, reqId);
	}

	@Override
	public String getBodyContentType() {
		return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
	}

	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers;
        
        String cookie= MobileApplication.preferences.getString("Cookies", null);
        
        if (cookie != null && cookie.length() > 0)
        {
            headers = new HashMap<String, String>();
            headers.put("Cookie", cookie);
        }
        else
        {
            // With no stored cookie, or an empty one, Volley's default headers are used unchanged.
            headers = super.getHeaders();
        }
        
        return headers;
    }
	
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

}
