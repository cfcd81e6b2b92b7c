/*
 * Builds UI log tags by joining the UI prefix and a keyword.
 */
package com.android.configui;

/**
 * 配置文件
 */
public class Config {
	public static String ANDROID_UI_TAG = "Android_UI";
	
	public static String getTag(String keyWord){
		return ANDROID_UI_TAG+"_" + keyWord;
	}
}
