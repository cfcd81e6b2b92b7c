// Stand-in for the snowdream android-util logger: logs through android.util.Log while enabled.
package com.github.snowdream.android.util;

public class Log {
	private static boolean sEnabled = true;

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public static void i(String tag, String msg) {
		if (sEnabled) android.util.Log.i(tag, msg);
	}
}
