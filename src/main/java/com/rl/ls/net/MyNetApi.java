/*
 * Describes one REST endpoint to the base network API. Requests go by GET to DOMAIN plus
 * /wy/app/view, with logging on and demo mode off. The settings are a 90000 timeout and a minimum
 * time of 0. The class also holds the server base address and the URLs built from it.
 */
package com.rl.ls.net;

import com.fwrestnet.NetMethod;
import com.fwrestnet.base.BaseNetApi;
import com.lormenix.cosmos.core.client.constants.Constants;

public class MyNetApi extends BaseNetApi {

	@Override
	public String getPath() {
		return DOMAIN + "/wy/app/view";
	}

	@Override
	public NetMethod getNetMethod() {
		return NetMethod.GET;
	}

	@Override
	public boolean isDemo() {
		return false;
	}

	@Override
	public boolean isLog() {
		return true;
	}

	@Override
	public int getMinTime() {
		return 0;
	}

	@Override
	public int getTimeOut() {
		return 90000;
	}

	@Override
	public boolean isOnlyDialogMinTimeControl() {
		return false;
	}

	/********************
	 * 平台地址
	 */
	public static final String DOMAIN = Constants.server("https://app.community.example");

	/**
	 * Every URL below is built from DOMAIN, so DOMAIN must stay declared above them, because
	 * static fields are initialized in textual order.
	 */
	public static final String NOTIFY_URL = DOMAIN
			+ "/wy/app/view/aliPayCallback.slrt";

	/**
	 * WX_PAY_URL and IMG_URL resolve to the same address that getPath returns.
	 */
	public static final String WX_PAY_URL = DOMAIN + "/wy/app/view";
	public static final String IMG_URL = DOMAIN + "/wy/app/view";

	public static final String JJR_URL = DOMAIN + "/jjr/view";

	/**
	 * EC_URL, HT_URL and DB_URL share one /andApp/view base, while JJR_URL uses /jjr/view.
	 */
	public static final String EC_URL = DOMAIN + "/andApp/view";

	public static final String HT_URL = DOMAIN + "/andApp/view";

	public static final String DB_URL = DOMAIN + "/andApp/view";

}
