// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix as
// LocationClient reports it (only the members the app calls).
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/** The city of the fix, or null when the fix carries no address. */
	public String getCity() {
		return city;
	}
}
