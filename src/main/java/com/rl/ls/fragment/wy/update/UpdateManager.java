/*
 * Asks the server for version information and opens VersionAct when an update is offered. check
 * and checkSilent share one request path and differ only in isSilent. A silent check shows no "up
 * to date" or error toasts and skips optional updates while the stored update type is "NO_UPDATE".
 * A flag of 1 opens VersionAct with TYPE "1" (optional) and a flag of 2 opens it with TYPE "2"
 * (forced).
 */
package com.rl.ls.fragment.wy.update;

import android.content.Context;
import android.content.Intent;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;

import org.json.JSONException;

public class UpdateManager {

	public static void checkSilent(final Context c) {
		checkUpdateInfo(c, true);
	}

	public static void check(final Context c) {
		checkUpdateInfo(c, false);
	}

	private static void checkUpdateInfo(final Context c, final boolean isSilent) {
		// Read once, before the request. VersionAct stores "NO_UPDATE" from its ignore button and
		// resets it to "" when the user chooses to update. The value carries no version, so it
		// applies to whichever optional update is offered.
		String is_update = AppShare.getUpdateType(c);
		RestNetCallHelper.callNet(c, MyNetApiConfig.common, MyNetRequestConfig.checkUpdate(c), null,
				new NetCallBack() {

					@Override
					public void onNetNoStart(String arg0) {

					}

					@Override
					public void onNetStart(String arg0) {

					}

					@Override
					public void onNetEnd(String tag, int type, NetResponse netResponse) {
						// Type 1 carries a body to parse, type 2 shows the timeout message, and
						// type 3 shows the response's statusDesc; any other type does nothing.
						switch (type) {
						case 1: {
							String body = netResponse.body.toString();
							try {

								final VersionData vData = VersionData.parseJson(body);
								if (vData.isUpdate == 1) {
									// A silent check skips an optional update the user chose to ignore
									if ("NO_UPDATE".equals(is_update) && isSilent) {
									} else {
										Intent i = new Intent(c, VersionAct.class);
										i.putExtra("VersionData", vData);
										i.putExtra("TYPE", "1");
										c.startActivity(i);
									}
								} else if (vData.isUpdate == 2) {
									// A forced update opens even on a silent check and even if the
									// user chose to ignore optional updates.
									Intent i = new Intent(c, VersionAct.class);
									i.putExtra("VersionData", vData);
									i.putExtra("TYPE", "2");
									c.startActivity(i);
								} else {
									// Any other flag, for example 0, counts as already up to date.
									if (!isSilent) {
										ToastManager.getInstance(c).showText("已经是最新的版本了");
									}
								}

							} catch (JSONException e) {
								if (!isSilent) {
									ToastManager.getInstance(c).showText(R.string.fm_net_call_error);
								}
								e.printStackTrace();
							}
						}
							break;
						case 2: {
							if (!isSilent) {
								ToastManager.getInstance(c).showText(R.string.fm_net_call_timeout);
							}
						}
							break;

						case 3: {
							if (!isSilent) {
								ToastManager.getInstance(c).showText(netResponse.statusDesc);
							}
						}
							break;
						}
					}
				}, !isSilent, !isSilent);
	}

}
