package com.lormenix.core.share.models;

import java.util.Collection;
import java.util.Map;

/**
 * Success callback of a fetch of a list of records.
 */
public interface SmartShareListHandler {

	/**
	 * Each element is one record, a map from field to value.
	 */
	public void onList(Collection<Map<String, Object>> list);
}
