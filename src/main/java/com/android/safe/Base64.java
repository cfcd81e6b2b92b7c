/*
 * Delegates to android.util.Base64 with NO_WRAP, so the result is one line with no line breaks.
 */
package com.android.safe;

/**
 * Base64编码<br>
 */
public class Base64 {
	/**
	 * 标准Base64编码,不换行
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
