package com.lormenix.core.share.models;

/**
 * Failure callback of the SmartShare models. Callers give onError; a refusal for want of a login
 * or of a permission reaches it too unless they override those.
 */
public abstract class SmartShareErrorHandler {

	public abstract void onError(String error);

	/**
	 * Both defaults only pass a fixed message to onError; override them to handle the cases
	 * separately.
	 */
	public void onNeedLogin() {
		onError("请先登录");
	}

	public void onNoPermission() {
		onError("没有权限");
	}
}
