/*
 * Sets up process-wide state when the app starts and tears it all down on exit. onCreate installs
 * the crash handler only while notDebug is true, builds the singleton TaskPool from taskOperate,
 * and fills the static cacheUtil and activityManager. exitApp finishes every Activity held in
 * taskCallBacks, empties that map, shuts the pool down and kills the process, so it needs onCreate
 * to have run first.
 */
package com.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.file.cache.CacheUtil;
import com.android.log.CrashHandler;
import com.android.log.LogUtil;
import com.android.task.TaskCallBack;
import com.android.task.TaskOperate;
import com.android.task.TaskPool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * app全部属性和操作放在这里<br>
 *
 */
public class AndroidApplication extends Application {

	//是否调试中,调试时,关闭"CrashHandler异常管理"
	public static boolean notDebug = true;
	/**
	 * 任务等待回调集合
	 */
	public static Map<String,TaskCallBack> taskCallBacks = new LinkedHashMap<String,TaskCallBack>();
	
	public static String AppRootPath = "AndroidApplication";
	
	//任务线程池
	public TaskPool taskPool;

	//服务运行管理-全部任务管理
	public static ActivityManager activityManager;
	
	//任务服务
	public TaskOperate taskOperate;
	
	public static CacheUtil cacheUtil;
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(notDebug){
			//全局未捕获异常收集处理器
			CrashHandler exceptionHandler = CrashHandler.getInstance();
			exceptionHandler.init(this);
		}
		
		// Nothing in this class assigns taskOperate, so it must be set before this method runs;
		// otherwise only an error is logged and taskPool stays null.
		if(taskOperate==null){
			LogUtil.e("taskOperate\u6d93\u8679\u2516\u951b\u5c83\ue1ec\u9366\u3128\u769f\u9422\u256fuper.onCreate()\u93c2\u89c4\u7876\u6d94\u5b2a\u58a0\u951b\u5c7c\u8d1ftaskOperate\u74a7\u5b2a\ufffd\u7877\u7d1d\u6d60\u30e4\u7a76\u7039\u5c7e\u579a\u7efe\u8de8\u25bc\u59f9\u72b2\u57b5\u6fee\u5b2a\u5bf2\u951b\ufffd");
		}else{
			//任务线程池
			taskPool = TaskPool.getInstance(taskOperate);
		}
		cacheUtil = CacheUtil.get(this);
		//服务运行管理-全部任务管理
		activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	}
	
	/**
	 * 关闭app<br>
	 * 
	 */
	public void exitApp(Context context){
		for(Map.Entry<String, TaskCallBack> entry : taskCallBacks.entrySet()){
			TaskCallBack callBack = entry.getValue();
			if(callBack instanceof Activity){
				Activity activity = (Activity)callBack;
				activity.finish();
			}
		}
		taskCallBacks.clear();
		//关闭线程池
		if(taskPool!=null){
			// shutdown waits in logShutdown until running and queued tasks end, so exitApp blocks
			// here before the process is killed.
			taskPool.shutdown();
		}
		
		//关闭该程序及所有服务
		String packName = context.getPackageName();
		activityManager.restartPackage(packName);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
