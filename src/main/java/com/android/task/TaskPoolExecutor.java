/*
 * ThreadPoolExecutor that shows the loading view before each task and cancels it after.
 * newFixedThreadPool uses equal core and maximum sizes, a five-slot bounded queue and
 * DiscardOldestPolicy. When every thread is busy and five tasks are already waiting, the oldest
 * waiting task is dropped to admit the new one. The hooks run on the worker thread, not the main
 * thread, once per task.
 */
package com.android.task;

import android.util.Log;

import com.android.configctrl.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TaskPool的线程池执行者<br>
 * 
 */
public class TaskPoolExecutor extends ThreadPoolExecutor {
	private static String TAG = TaskPoolExecutor.class.getSimpleName();

	private TaskLoadingView taskLoadingView;
	
	
	public TaskPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler,
			TaskLoadingView taskLoadingView) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
		this.taskLoadingView = taskLoadingView;
	}
	
	public static ExecutorService newFixedThreadPool(int threadCount,TaskLoadingView taskLoadingView){
		// Keep-alive only applies above the core size, and core equals maximum here, so idle
		// threads are never timed out.
		return new TaskPoolExecutor(threadCount, 
				threadCount, 
				0,//存活时间
    			TimeUnit.MILLISECONDS,//存活计数单位
    			new ArrayBlockingQueue<Runnable>(5),//任务队列，先进先出原则
    			new DiscardOldestPolicy(),//任务队列已满时的策略，直接取消最老的任务，接纳新任务
    			taskLoadingView);
	}
	
	/**
	 * 线程执行前的接口操作<br>
	 * 
	 * 比如加载动画都在此接口操作<br>
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		if(Config.DEBUG){
			Log.i(Config.getTag(TAG), "TaskPoolExecutor beforeExecute ThreadName: " + Thread.currentThread().getName());
			Log.i(Config.getTag(TAG), "TaskPoolExecutor beforeExecute TID: " + t.getId());
		}
		// Runs on the worker thread just before the task starts.
		taskLoadingView.show();
	}
	
	/**
	 * 线程执行后的接口操作<br>
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		if(Config.DEBUG){
			Log.i(Config.getTag(TAG), "TaskPoolExecutor afterExecute TID: " + Thread.currentThread().getId());
			Log.i(Config.getTag(TAG), "TaskPoolExecutor afterExecute PoolSize: " + this.getPoolSize());
		}
		// ThreadPoolExecutor calls this even when the task threw, so cancel follows every show.
		taskLoadingView.cancel();
	}
}
