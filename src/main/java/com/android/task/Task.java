/*
 * Carries one background job's inputs: an enum id, a target class kept by name, a description used
 * in the pool's logs, and a Context, a GET url or a POST parameter map, depending on the
 * constructor. The callback constructors also keep the callback and take the class name from its
 * runtime class. Every Class argument is turned into its name at once, so a null Class throws
 * NullPointerException during construction.
 */
package com.android.task;

import android.content.Context;

import java.util.Map;

/**
 * 多任务执行类<br>
 * 由{@link TaskPool#execute(Task)}提交，在{@link TaskOperate#operate(Task)}中进行相应的任务处理<br>
 * 
 */
public class Task {
	
	/**
	 * ListView的项目序号,用这个来记录在哪个List.item中进行了进度显示<br>
	 */
	private int position;
	
	/**
	 * 任务上下文，一般为activity.this<br>
	 */
	private Context context;
	
	/**
	 * 任务编号<br>
	 */
	private Enum<?> taskIdEnum;
	
	/**
	 * 目标类名<br>
	 */
	private String className;
	
	/**
	 * 任务信息<br>
	 */
	protected String taskInfo ;
	
	/**
	 * 后台回调类<br>
	 */
	private TaskCallBack taskCallBack;
	
	/**
	 * 具体的后台目标操作url<br>
	 */
	private String getUrl;
	
	/**
	 * 具体的后台目标操作post传参Map<br>
	 */
	private Map<?, ?> postParams;
	
	/**
	 * 该构造器将具体类对象Class已经变成String对象<br>
	 * 
	 * @param context
	 * @param taskIdEnum
	 * @param className
	 * @param taskInfo
	 */
	public Task(Context context,Enum<?> taskIdEnum, Class<?> className, String taskInfo){
		this.context = context;
		this.taskIdEnum = taskIdEnum;
		this.className = className.getName();
		this.taskInfo = taskInfo;
	}
	
	/**
	 * 该构造器将具体类对象Class已经变成String对象<br>
	 * 
	 * @param taskIdEnum
	 * @param getUrl
	 * @param className
	 * @param taskInfo
	 */
	public Task(Enum<?> taskIdEnum, String getUrl, Class<?> className, String taskInfo) {
		this.taskIdEnum = taskIdEnum;
		this.getUrl = getUrl;
		this.className = className.getName();
		this.taskInfo = taskInfo;
	}
	
	/**
	 * 以回调对象的类名作为目标类名<br>
	 * 
	 * @param taskIdEnum
	 * @param getUrl
	 * @param taskCallBack
	 * @param taskInfo
	 */
	public Task(Enum<?> taskIdEnum, String getUrl, TaskCallBack taskCallBack, String taskInfo) {
		// taskCallBack.getClass() runs before the field is set, so a null callback throws
		// NullPointerException here.
		this(taskIdEnum, getUrl, taskCallBack.getClass(), taskInfo);
		this.taskCallBack = taskCallBack;
	}
	
	/**
	 * 该构造器将具体类对象Class已经变成String对象<br>
	 * 
	 * @param taskIdEnum
	 * @param postParams
	 * @param className
	 * @param taskInfo
	 */
	public Task(Enum<?> taskIdEnum, Map<?, ?> postParams, Class<?> className, String taskInfo) {
		this.taskIdEnum = taskIdEnum;
		this.className = className.getName();
		this.postParams = postParams;
		this.taskInfo = taskInfo;
	}
	
	/**
	 * 以回调对象的类名作为目标类名<br>
	 * 
	 * @param taskIdEnum
	 * @param postParams
	 * @param taskCallBack
	 * @param taskInfo
	 */
	public Task(Enum<?> taskIdEnum, Map<?, ?> postParams, TaskCallBack taskCallBack, String taskInfo) {
		// Same as the GET variant: the POST map is kept, and the callback's runtime class supplies
		// the class name.
		this(taskIdEnum, postParams, taskCallBack.getClass(), taskInfo);
		this.taskCallBack = taskCallBack;
	}

	public Enum<?> getTaskIdEnum() {
		return taskIdEnum;
	}

	public void setTaskIdEnum(Enum<?> taskIdEnum) {
		this.taskIdEnum = taskIdEnum;
	}
	
	/**
	 * No constructor sets position, so it is 0 until setPosition is called.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getGetUrl() {
		return getUrl;
	}
	
	public void setGetUrl(String getUrl) {
		this.getUrl = getUrl;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Takes a Class but stores only its name, matching the constructors.
	 */
	public void setClassName(Class<?> className) {
		this.className = className.getName();
	}

	public Map<?, ?> getPostParams() {
		return postParams;
	}

	public void setPostParams(Map<?, ?> postParams) {
		this.postParams = postParams;
	}

	public String getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(String taskInfo) {
		this.taskInfo = taskInfo;
	}

	/**
	 * Null unless one of the callback constructors was used, since there is no setter.
	 */
	public TaskCallBack getTaskCallBack() {
		return taskCallBack;
	}

	/**
	 * Only the first constructor or setContext fills this; otherwise it is null.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
