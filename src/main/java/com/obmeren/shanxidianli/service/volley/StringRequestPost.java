/*
 * Volley string request that sends a parameter map as a form body and carries a session cookie.
 * The first reply that brings Set-Cookie stores it in the shared preferences. Every later request
 * built here, or by classes using the static helpers, sends it back in a Cookie header. The
 * protected constructor lets subclasses reuse all of this with another HTTP method.
 */
package com.obmeren.shanxidianli.service.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.obmeren.shanxidianli.service.ClientTask;
import com.obmeren.shanxidianli.service.MobileApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST of a parameter map. Like ClientTask's GETs it keeps the first Set-Cookie and sends the
 * saved cookie; the two static helpers are shared by the other requests of this app.
 */
public class StringRequestPost extends StringRequest {
    private final Map<String, String> params;

    public StringRequestPost(String url, Map<String, String> params, Listener<String> listener,
            ErrorListener errorListener) {
        this(Request.Method.POST, url, params, listener, errorListener);
    }

    protected StringRequestPost(int method, String url, Map<String, String> params,
            Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the body; a null or empty map sends no body.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network thread before parsing, so the cookie is stored before the
        // listener sees the reply.
        saveCookie(response);
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return cookieHeaders(super.getHeaders());
    }

    /**
     * Stores the response's Set-Cookie only while no cookie is saved yet.
     */
    public static void saveCookie(NetworkResponse response) {
        // A reply without Set-Cookie stores null, which SharedPreferences treats as removing the
        // key, so a later reply gets another chance; commit writes synchronously.
        if (MobileApplication.preferences.getString(ClientTask.COOKIES, null) == null) {
            MobileApplication.preferences.edit()
                    .putString(ClientTask.COOKIES, response.headers.get("Set-Cookie")).commit();
        }
    }

    /**
     * A map holding just the saved cookie, or defaultHeaders when none (or an empty one) is saved.
     */
    public static Map<String, String> cookieHeaders(Map<String, String> defaultHeaders) {
        String cookie = MobileApplication.preferences.getString(ClientTask.COOKIES, null);
        if (cookie == null || cookie.length() == 0) {
            return defaultHeaders;
        }
        // Once a cookie exists the default headers are dropped, not merged.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookie);
        return headers;
    }
}
