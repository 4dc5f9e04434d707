package com.rl.ui.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base of the mall's activities that call the net: while shown, a change of connectivity calls
 * onNetworkChange.
 */
public abstract class AbsNetFragmentAct extends AbsFragmentAct {

	/** 网络连通状态变化，isNetOpen 为当前是否有可用网络 */
	protected void onNetworkChange(boolean isNetOpen) {
	}

	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			onNetworkChange(info != null && info.isAvailable());
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mNetReceiver);
		super.onPause();
	}
}
