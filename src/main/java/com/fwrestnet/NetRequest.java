/*
 * Holds request parameters in insertion order, so the encoded query follows the order they were
 * added in.
 */
package com.fwrestnet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class NetRequest {
	private final Map<String, String> httpParams = new LinkedHashMap<String, String>();

	public void addHttpParam(String key, String value) {
		// Adding an existing key replaces its value but keeps its original position.
		httpParams.put(key, value);
	}

	public Map<String, String> getHttpParams() {
		return httpParams;
	}
}
