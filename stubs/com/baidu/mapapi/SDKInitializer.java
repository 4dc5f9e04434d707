// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. No native map engine or key
// check exists here: initialize only records the application context that the map SDK would run
// in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	/** Initialises the map SDK for the application; a second call keeps the first context. */
	public static synchronized void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		if (appContext == null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
	}
}
