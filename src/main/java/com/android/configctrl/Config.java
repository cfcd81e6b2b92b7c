/*
 * Holds the shared debug flag and builds log tags by prefixing a keyword with the control tag.
 */
package com.android.configctrl;

/**
 * 配置文件
 */
public class Config {
	public static boolean DEBUG = true;
	
	public static String ANDROID_CTRO_TAG = "Android_Control";
	
	public static String getTag(String keyWord){
		return ANDROID_CTRO_TAG+"_" + keyWord;
	}
	
	public static void setDebug(boolean debug){
		DEBUG = debug;
	}
}
