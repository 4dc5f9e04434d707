package com.lormenix.core.share.models;

import java.util.Map;

/**
 * Success callback of an action: the answer's object.
 */
public interface SmartShareExecuteHandler {

	/**
	 * Failures go to the SmartShareErrorHandler passed alongside, not here.
	 */
	public void onSuccess(Map<String, Object> result);
}
