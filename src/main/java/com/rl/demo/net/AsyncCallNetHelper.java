/*
 * A one-call entry point that builds a fresh task on each call, since an AsyncTask can execute
 * only once, and starts it at once.
 */
package com.rl.demo.net;

import android.content.Context;

/**
 * Starts an AsyncCallNet.
 */
public class AsyncCallNetHelper {

	public static void execute(Context context, AsyncCallNet.NetCallBack callBack) {
		new AsyncCallNet(context, callBack).execute();
	}
}
