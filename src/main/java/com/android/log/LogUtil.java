/*
 * Thin wrappers over android.util.Log that tag every message with the control prefix plus this
 * class name, and a start/end pair for timing code. logStartTime must run before logEndTime,
 * because the elapsed time is measured from the single shared static start value.
 */
package com.android.log;

import android.util.Log;

import com.android.configctrl.Config;

import java.util.Calendar;

/**
 * 日志对象
 * 
 */
public class LogUtil {
	/**
	 * 是否调试中,调试时为true
	 */
	public static boolean DEBUG = false;
	
	/**
	 * With the default prefix, Config.getTag(TAG) gives "Android_Control_LogUtil".
	 */
	private static final String TAG = LogUtil.class.getSimpleName();

	/**
	 * 调试方法执行时间用
	 */
	public static long startLogTimeInMillis = 0L;

	/**
	 * 调试方法执行时间用
	 */
	public static void logStartTime() {
		Calendar currentime = Calendar.getInstance();
		LogUtil.startLogTimeInMillis = currentime.getTimeInMillis();
	}
	/**
	 * 调试方法执行时间用
	 */
	public static void logEndTime(boolean debug,String message) {
		Calendar currentime = Calendar.getInstance();
		long endLogTimeInMillis = currentime.getTimeInMillis();
		// The caller's debug argument, not the DEBUG field, decides whether the elapsed time is
		// logged.
		if(debug){
			Log.d(Config.getTag(TAG), message+":"+(endLogTimeInMillis-LogUtil.startLogTimeInMillis)+"ms");
		}
	}
	
	public static void d(String message) {
		Log.d(Config.getTag(TAG), message);
	}
	
	public static void i(String message) {
		Log.i(Config.getTag(TAG), message);
	}
	
	public static void e(String message) {
		Log.e(Config.getTag(TAG), message);
	}
	
	public static void w(String message) {
		Log.w(Config.getTag(TAG), message);
	}
	
	public static void v(String message) {
		Log.v(Config.getTag(TAG), message);
	}
	
	public static void wtf(String message) {
		Log.wtf(Config.getTag(TAG), message);
	}
}
