/*
 * Process-wide singleton that becomes the default uncaught-exception handler once init has run. On
 * a crash it writes a log under the app root's CrashLog folder on external storage, with the time,
 * device model, version code and stack trace. It then passes the exception on to whichever handler
 * was the default before. init must run before any crash, because the context it stores is used
 * for the version lookup.
 */
package com.android.log;

import android.content.Context;
import android.os.Build;

import com.android.activity.AndroidApplication;
import com.android.file.AppUtil;
import com.android.file.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理,异常信息写入CrashLog文件夹后交给原处理器<br>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context context;

	//原来的异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Keeps a second init from recording this handler as its own predecessor, which would make
		// uncaughtException call itself without end.
		if (handler != this) {
			defaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(FileUtils.SDpath + "/" + AndroidApplication.AppRootPath + "/CrashLog/");
			dir.mkdirs();
			Date now = new Date();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
			// The file is named by epoch milliseconds, so crashes in different milliseconds get
			// separate files.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + now.getTime() + ".log")));
			pw.println("time: " + time);
			pw.println("model: " + Build.MODEL);
			pw.println("version: " + AppUtil.getVersionCode(context));
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
