package com.lormenix.core.share.models;

/**
 * 会员
 */
public interface Member {

	/**
	 * 获取会员信息
	 */
	public abstract void getInfo(String memberId, SmartShareGetHandler getHandler, SmartShareErrorHandler errorHandler);
}
