/*
 * Reads the app's own version code from the package manager, and hands an apk path to the system
 * installer through an ACTION_VIEW intent with the package-archive MIME type.
 */
package com.android.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用信息与安装<br>
 */
public class AppUtil {
	/**
	 * 清单中的versionCode,取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 打开系统安装程序安装该apk
	 */
	public static void installAPK(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed when the context is not an activity, such as the Application, which can only
		// start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
