// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// LocationClient locates with (only the members the app calls).
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	String addrType = "noaddr";
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinate system of the fixes: "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** The stand-in locates once per start, whatever the span. */
	public void setScanSpan(int scanSpan) {
	}

	/** "all" asks for the address with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	boolean wantsAddress() {
		return needAddress || "all".equals(addrType);
	}

	LocationClientOption copy() {
		LocationClientOption o = new LocationClientOption();
		o.openGps = openGps;
		o.coorType = coorType;
		o.addrType = addrType;
		o.needAddress = needAddress;
		return o;
	}
}
