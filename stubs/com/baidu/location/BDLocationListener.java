// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener: receives the
// fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with each fix. */
	void onReceiveLocation(BDLocation location);
}
