// Stand-in for the Volley library: formatted logging through android.util.Log.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {
	public static final String TAG = "Volley";

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	private static String format(String format, Object... args) {
		// The bare message is logged; Volley puts the thread id and the calling method in front of
		// it.
		return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
	}
}
