// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// LocationClient locates with (only the members the app calls).
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	/** Milliseconds between fixes; below 1000 the client locates once per start. */
	int scanSpan;
	String addrType = "noaddr";
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinate system of the fixes: "gcj02", "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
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
		o.scanSpan = scanSpan;
		o.addrType = addrType;
		o.needAddress = needAddress;
		return o;
	}
}
