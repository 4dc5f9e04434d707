package com.fwrestnet;

/**
 * 网络回调；onNetEnd 的 type 为 RestSyncTask 的 NET_SUCCESS、NET_TIMEOUT 或 NET_ERROR
 */
public interface NetCallBack {
	/**
	 * id is the action string given to RestSyncTask.
	 */
	void onNetStart(String id);

	void onNetNoStart(String id);

	void onNetEnd(String id, int type, NetResponse netResponse);
}
