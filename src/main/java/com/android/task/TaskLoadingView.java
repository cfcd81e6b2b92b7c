/*
 * Show/hide contract for a loading indicator, called around each pooled task.
 */
package com.android.task;

/**
 * 任务加载视图
 */
public interface TaskLoadingView {

	public void show();
	
	public void cancel();
	
}
