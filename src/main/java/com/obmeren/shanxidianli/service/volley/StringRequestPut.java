/*
 * Sends the same form body with the same cookie handling as StringRequestPost, but as PUT, by
 * passing that method to its protected constructor.
 */
package com.obmeren.shanxidianli.service.volley;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.Map;

/**
 * Form PUT of a parameter map, with the same cookie handling as StringRequestPost.
 */
public class StringRequestPut extends StringRequestPost {
    public StringRequestPut(String url, Map<String, String> params, Listener<String> listener,
            ErrorListener errorListener) {
        super(Request.Method.PUT, url, params, listener, errorListener);
    }
}
