// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. There is no
// positioning service here: the device is taken to be in the city named by the system property
// "ls.location.city" (default 哈尔滨市; set it to an empty string for a fix without a city). Each
// start() sends one fix to the registered listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	/** System property naming the city the device is in. */
	private static final String CITY_PROPERTY = "ls.location.city";
	private static final String DEFAULT_CITY = "哈尔滨市";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			throw new IllegalStateException("listener is null");
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Takes a copy of the option; it applies from the next fix on. */
	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option.copy() : new LocationClientOption();
	}

	/** Starts locating; the first fix is posted to the main looper. A second start does nothing. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(locateTask);
	}

	/** Stops locating; fixes still pending are dropped. */
	public void stop() {
		started = false;
		mainHandler.removeCallbacks(locateTask);
	}

	private BDLocation locate() {
		String city = System.getProperty(CITY_PROPERTY, DEFAULT_CITY);
		if (city != null && city.trim().length() == 0) {
			city = null;
		}
		// the city comes with the fix only when the option asks for the address
		return new BDLocation(option.wantsAddress() ? city : null);
	}
}
