package com.lormenix.core.share.models;

import java.util.Map;

/**
 * Success callback of a fetch of one record.
 */
public interface SmartShareGetHandler {

	/**
	 * Failures are reported to the SmartShareErrorHandler passed alongside.
	 */
	public void onGet(Map<String, Object> object);
}
