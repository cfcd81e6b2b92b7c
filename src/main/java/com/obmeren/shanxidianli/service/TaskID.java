package com.obmeren.shanxidianli.service;

/**
 * One constant per request kind. ordinal() follows this declaration order.
 */
public enum TaskID {
	TASK_UPDATE,//版本更新
	TASK_PHONE,
	TASK_PHONEINFO,
	TASK_LOGIN_SIGNIN,//登录
	TASK_NEWS_LIST ,//新闻列表
	TASK_NEWS_LIST_LOADMORE ,//新闻列表加载
	TASK_NEWS_LIST_HOTIMAGE ,//新闻列表热点
	TASK_NEWS_LIST_ADS,//新闻列表广告
	TASK_NEWS_DETAIL_ATTENTION,//新闻详情关注
	TASK_NEWS_DETAIL_PRAISE,//新闻详情点赞
	TASK_VOTE,
	TASK_POST_VOTE
}
