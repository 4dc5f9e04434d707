/*
 * Immutable pair of server text and cause. getMessage falls back from the text to the cause, and
 * toString falls back once more, so it never returns null.
 */
package com.lormenix.cosmos.core.client.model;

/**
 * 请求失败的信息：服务器返回的文本（可能为空）和失败的原因
 */
public class ErrorMessage {

	private final String message;
	private final Throwable throwable;

	public ErrorMessage(String message, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}

	/**
	 * The server's answer when there is one, otherwise the cause's message.
	 */
	public String getMessage() {
		if (message != null) {
			return message;
		}
		return throwable == null ? null : throwable.getMessage();
	}

	@Override
	public String toString() {
		String m = getMessage();
		if (m != null) {
			return m;
		}
		// Reached only when the text and the cause's message are both null, for example an
		// exception thrown without a message; its toString still names its class.
		return throwable == null ? "" : throwable.toString();
	}
}
