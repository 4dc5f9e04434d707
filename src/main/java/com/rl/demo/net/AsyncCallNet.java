package com.rl.demo.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * The demo screens' stand-in call: runs in the background under a cancellable progress dialog and
 * then reports its end, or its cancel when the user backs out of the dialog.
 */
public class AsyncCallNet extends AsyncTask<Void, Void, Void> {

	public interface NetCallBack {
		void onNetEnd();

		void onNetCancel();
	}

	private final NetCallBack mCallBack;
	private final ProgressDialog mDialog;

	/**
	 * The dialog is built on this context, so it must be one that can show a dialog, such as an
	 * Activity.
	 */
	public AsyncCallNet(Context context, NetCallBack callBack) {
		mCallBack = callBack;
		mDialog = new ProgressDialog(context);
		// Backing out of the dialog cancels it, and the listener below then cancels the task.
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the
				// callback gets exactly one of end or cancel.
				cancel(true);
			}
		});
	}

	@Override
	protected void onPreExecute() {
		mDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mDialog.dismiss();
		mCallBack.onNetEnd();
	}

	@Override
	protected void onCancelled() {
		// The dialog is dismissed on this path too; otherwise it would stay on screen after a
		// cancel.
		mDialog.dismiss();
		mCallBack.onNetCancel();
	}
}
