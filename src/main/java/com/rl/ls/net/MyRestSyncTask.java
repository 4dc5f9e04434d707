/*
 * Adds to the base REST task an optional modal progress dialog, shown before the request and
 * closed before the result is passed on or when the task is cancelled.
 */
package com.rl.ls.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.fwrestnet.NetApi;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.fwrestnet.RestSyncTask;
import com.rl.ls.R;

/**
 * 请求时按需显示进度框
 */
public class MyRestSyncTask extends RestSyncTask {
	private final boolean isShowDialog;
	private ProgressDialog mDialog;

	public MyRestSyncTask(Context c, NetApi api, NetRequest netRequest, String action,
			NetCallBack callback, boolean isShowDialog) {
		super(c, api, netRequest, action, callback);
		this.isShowDialog = isShowDialog;
	}

	@Override
	protected void onPreExecute() {
		// ProgressDialog needs a live activity window, so no dialog is shown for a non-activity
		// context or a finishing activity, even when isShowDialog is true.
		if (isShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.fm_net_call_msg_default));
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(NetResponse result) {
		// The dialog is closed before the base class delivers the result, so a callback that
		// finishes the activity runs with no dialog open.
		dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		dismiss();
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				// A failed dismiss is only logged, so the result is still delivered.
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
