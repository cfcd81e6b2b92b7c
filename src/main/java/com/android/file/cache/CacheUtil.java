/*
 * Holds the app's private cache directory in a final field; each call to get builds a new holder
 * from the context's getCacheDir.
 */
package com.android.file.cache;

import android.content.Context;

import java.io.File;

/**
 * app缓存,位于app的缓存文件夹<br>
 */
public class CacheUtil {
	/**
	 * 缓存文件夹
	 */
	public final File cacheDir;

	private CacheUtil(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static CacheUtil get(Context context) {
		return new CacheUtil(context.getCacheDir());
	}
}
