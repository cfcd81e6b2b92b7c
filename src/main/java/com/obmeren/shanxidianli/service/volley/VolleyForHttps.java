/*
 * Returns a new Volley queue on every call, each with its own threads and the default network
 * stack.
 */
package com.obmeren.shanxidianli.service.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Builds the separate queue for HTTPS posts; HttpURLConnection handles TLS itself.
 */
public class VolleyForHttps {
    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
