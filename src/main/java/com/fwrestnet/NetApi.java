/*
 * Per-endpoint settings; RestSyncTask reads path, method, logging, timeout and minimum duration
 * from them.
 */
package com.fwrestnet;

/**
 * 接口描述：地址、请求方式、超时
 */
public interface NetApi {
	String getPath();

	NetMethod getNetMethod();

	boolean isDemo();

	boolean isLog();

	/** 进度框至少显示的时间（毫秒） */
	int getMinTime();

	int getTimeOut();

	boolean isOnlyDialogMinTimeControl();
}
