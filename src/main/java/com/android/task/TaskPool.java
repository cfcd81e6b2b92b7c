/*
 * Singleton wrapper around a fixed-size TaskPoolExecutor that runs Tasks on background threads.
 * getInstance builds the pool once with five threads per CPU core; later calls return the same
 * pool and ignore their TaskOperate argument. execute wraps each Task in a Runnable that logs,
 * calls taskOperate.operate and logs again. The executor sits in a static field, so
 * getExecutorService and both shutdown methods see it for the whole process.
 */
package com.android.task;

import android.util.Log;

import com.android.configctrl.Config;
import com.android.hardware.DeviceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池，单例<br>
 * 
 */
public class TaskPool {
	private static String TAG = TaskPool.class.getSimpleName();
	
	/*** 单例模式，保证多个弹窗只有一个执行线程池 ***/
	private static TaskPool taskPool = null;
	/**
	 * The starting value is replaced by the device's core count on the first getInstance call.
	 */
	private static int numCores = 5;
	private static ExecutorService executorService = null;
	/**
	 * 该任务服务<br>
	 */
	private TaskOperate taskOperate;
	/**
	 * 在外面维护该任务服务<br>
	 * 
	 * @param threadCount
	 *            线程池内加载的线程数
	 * 
	 */
	protected TaskPool(int threadCount,TaskOperate taskOperate) {
		this.taskOperate = taskOperate;
		executorService = TaskPoolExecutor.newFixedThreadPool(threadCount, taskOperate);
	}
	
	/**
	 * 通过执行操作者参数来执行单例的任务创建<br>
	 * 
	 * @param taskOperate
	 *            任务执行服务接口,具体在AndroidApplication类中得到初始化
	 * @return 单例线程池
	 */
	public static TaskPool getInstance(TaskOperate taskOperate) {
		if (taskPool == null){
			//线程数为cpu核数的5倍
			numCores = DeviceUtils.getCPUNumCores();
			// For example, 4 cores give a pool of 20 threads.
			taskPool = new TaskPool(numCores*5,taskOperate);
		}
		
		return taskPool;
	}
	
	/**
	 * 提交任务到线程池，在后台线程中执行<br>
	 */
	public void execute(final Task task){
			// Around this Runnable the executor's beforeExecute shows the loading view and
			// afterExecute cancels it. Once the pool is shut down, the discard policy silently
			// drops new submissions.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					Log.i(Config.getTag(TAG) , task.getTaskInfo()+"\u6d60\u8bf2\u59df\u5bee\ufffd\u6fee\ufffd..." );
					//****后台执行任务************
					taskOperate.operate(task);
					Log.i(Config.getTag(TAG) , task.getTaskInfo()+"\u6d60\u8bf2\u59df\u7f01\u64b4\u6f6b..." );
				}
			});
	}

	public static ExecutorService getExecutorService(){
		return executorService;
	}
	/**
	 * 直接关闭所有线程包括正在执行的线程
	 */
	public void shutdownNow(){
		// The isTerminated check makes a repeat call after termination do nothing.
		if(!executorService.isTerminated()){
			executorService.shutdownNow();
			logShutdown();
		}
	}
	
	/**
	 * 等待其他线程执行完毕再关闭线程
	 */
	public void shutdown(){
		if(!executorService.isTerminated()){
			executorService.shutdown();
			logShutdown();
		}
	}
	
	/**
	 * 打印关闭进程计数显示
	 */
	public void logShutdown(){
		// Blocks the caller, polling every millisecond until all threads end and logging once per
		// poll while DEBUG is on; an interrupt only prints its stack trace.
		try {
			//1毫秒钟检测一次，查看线程池是否已经终止
			while(!executorService.awaitTermination(1, TimeUnit.MILLISECONDS)){
				if(Config.DEBUG){
					Log.d(Config.getTag(TAG), "\u7efe\u8de8\u25bc\u59f9\u72b3\u6e6d\u934f\u62bd\u68f4");
				}
			}
			if(Config.DEBUG){
				Log.d(Config.getTag(TAG), "\u7efe\u8de8\u25bc\u59f9\u72b2\u51e1\u934f\u62bd\u68f4");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
