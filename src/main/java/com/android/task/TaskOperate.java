/*
 * Does each Task's work and inherits the loading view hooks.
 */
package com.android.task;

/**
 * 目标执行操作接口<br>
 * 
 */
public interface TaskOperate extends TaskLoadingView {
	
public void operate(Task task);
	
}
