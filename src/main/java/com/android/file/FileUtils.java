/*
 * Small java.io.File helpers: the external storage root is read once, when the class loads, and
 * folders are created below it; existence checks and deletion take a full path.
 */
package com.android.file;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件操作<br>
 */
public class FileUtils {
	/**
	 * SD卡根目录
	 */
	public static String SDpath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 在SD卡根目录下创建多级文件夹
	 */
	public static void createMoreDocuments(String relativePath) {
		new File(SDpath + File.separator + relativePath).mkdirs();
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
