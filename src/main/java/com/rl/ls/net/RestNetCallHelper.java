/*
 * Starts REST calls only when a network is reported up. callNet checks connectivity and then runs
 * a MyRestSyncTask on the shared thread pool. Without a network, it tells the callback that the
 * call never started and may show a toast. The returned task is null exactly when the connectivity
 * check said no network.
 */
package com.rl.ls.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.base.utils.ToastManager;
import com.fwrestnet.NetApi;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.RestSyncTask;
import com.rl.ls.R;

public class RestNetCallHelper {

	/**
	 * Short form that shows both the progress dialog and the no-network toast.
	 */
	public static RestSyncTask callNet(Context c, NetApi api,
			NetRequest netRequest, String action, NetCallBack callback) {
		return callNet(c, api, netRequest, action, callback, true, true);
	}

	/**
	 * @param isShowDialog
	 *            是否显示进度
	 */
	public static RestSyncTask callNet(Context c, NetApi api,
			NetRequest netRequest, String action, NetCallBack callback,
			boolean isShowDialog, boolean isShowNoNet) {
		MyRestSyncTask soap = null;
		if (isNetWorkOpen(c)) {
			soap = new MyRestSyncTask(c, api, netRequest, action, callback,
					isShowDialog);
			try {
				// THREAD_POOL_EXECUTOR lets several calls run in parallel instead of queuing on
				// AsyncTask's serial executor.
				soap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The callback is optional, so the no-start notice is sent only when one was given.
			if (callback != null)
				callback.onNetNoStart(action);

			if (isShowNoNet) {
				ToastManager.getInstance(c).showText(
						R.string.fm_net_call_no_network);
			}
		}
		return soap;
	}

	public static boolean isNetWorkOpen(Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo NetInfo = connManager.getActiveNetworkInfo();
			if (NetInfo != null) {
				return NetInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the connectivity lookup itself fails, the network is assumed open so the call is
			// still attempted.
			return true;
		}
		// No active network info means no connection.
		return false;
	}
}
