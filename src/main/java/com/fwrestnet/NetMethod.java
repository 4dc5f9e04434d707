package com.fwrestnet;

/**
 * GET 把参数放在地址上；GET_POST 把参数作为表单提交
 */
public enum NetMethod {
	/**
	 * GET appends the query with '&' when the path already holds '?'.
	 */
	GET, GET_POST
}
