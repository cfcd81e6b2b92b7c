package com.android.task;

/**
 * 后台回调接口定义回调方法<br>
 * 
 *
 */
public interface TaskCallBack {
	/**
	 * 任务执行后的回调<br>
	 * 
	 * @param taskIdEnum
	 * @param params
	 */
	public void refresh(Enum<?> taskIdEnum,Object... params);
}
