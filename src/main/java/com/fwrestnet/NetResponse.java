/*
 * RestSyncTask fills body with the text on HTTP 200, and statusDesc otherwise.
 */
package com.fwrestnet;

/**
 * 返回结果：body 为服务器返回的文本
 */
public class NetResponse {
	public Object body;
	public String statusDesc;
}
