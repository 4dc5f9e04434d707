/*
 * Settings screen that routes taps to account settings, help, an update check and logout. The
 * update path runs in a fixed order: onClick asks the server through Account.Update, a reply of
 * "1" shows the tip dialog, that dialog's button shows the progress dialog, and building the
 * progress dialog starts a worker thread that streams the package into the app's files directory.
 * The worker reports only through mHandler, which moves the bar and then calls installApk;
 * progress and interceptFlag are shared between the worker and the UI thread.
 */
package com.rl.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

// 设置
public class SettingsAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	/**
	 * Non-null once a download has started, and onTouchEvent uses that to decide whether a touch
	 * cancels.
	 */
	private Thread downLoadThread;
	private String version;// 当前版本号
	private int progress;// 下载进度
	private ProgressBar mProgress;// 用于更新进度条
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	/**
	 * Reset by every getVersionCode call to the next version code plus ".apk". The worker reads it
	 * when it opens the file, and installApk reads it when it builds the path.
	 */
	private static String FILE_NAME = "";
	/**
	 * Set on the UI thread by the cancel button or a touch. The worker checks it only after each
	 * written chunk, so the current read finishes first and the partial file stays on disk.
	 */
	private boolean interceptFlag = false; // 用户取消下载
	private static final int DIALOG_TIP = 0;
	private static final int DIALOG_PROGRESS = 1;
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();

	/**
	 * Built as a field on the UI thread, so handleMessage runs there and may touch mProgress even
	 * though the messages come from the download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:// 更新进度
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:// 完成下载
				installApk();
				break;
			default:
				break;
			}
		}

	};
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The getVersionCode call both names the requested resource and sets FILE_NAME.
				// With versionCode 7, the request ends in "/7" and the file becomes "8.apk".
				URL url = new URL(Constants.server("http://203.0.113.19:88") + "/" + getVersionCode());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 关闭压缩，使内容长度可用于计算进度
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = openFileOutput(FILE_NAME, 1);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the reported content length, so 512 of 2048 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A non-positive read marks the end of the stream, so completion is posted and
					// the loop leaves before writing.
					if (numread <= 0) {// 读完了
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected int getContentView() {

		return R.layout.activity_settings;
	}

	@Override
	protected void initView() {
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.quit).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {

		return 3;
	}

	@Override
	protected void init(Bundle state) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account) {
			Intent i = new Intent();
			i.setClass(this, AccountSettingAct.class);
			startActivity(i);
		} else if (v.getId() == R.id.help) {
			Intent i = new Intent();
			i.setClass(this, HelpAct.class);
			startActivity(i);
		} else if (v.getId() == R.id.update) {
			SmartShareFactory FACTORY = SmartShareFactory.getFactory();
			version = this.getVersionCode();
			Account account = FACTORY.getAccount(this);
			// The map names the check command, the device kind and the current version code, and
			// the answer arrives in the UpdateHandler callbacks below.
			account.Update(this.getResources(),
					new HashMap<String, Object>() {
						{
							put("cd", "SC_APP_CHECK_UPDATE");
							put("device", "app_android");
							put("appVersion", getVersionCode());
						}
					}, new Account.UpdateHandler() {

						@Override
						public void onError(ErrorMessage errorMessage) {

						}

						@Override
						public void onSuccees(HashMap<String, String> map) {
							// "1" opens the tip dialog and "0" shows the already-latest toast,
							// while any other value does nothing.
							String success = map.get("success").toString();
							if (success.equals("1")) {
								showDialog(DIALOG_TIP);
							} else if (success.equals("0")) {
								ToastManager.getInstance(SettingsAct.this)
										.showText("当前已经是最新版本");
							}
						}
					});
		} else if (v.getId() == R.id.quit) {
			// Logout clears the AppShare storage and the persisted HTTP cookies before closing the
			// screen.
			AppShare.clear(this);
			PersistentCookieStore p = new PersistentCookieStore(this);
			p.clear();
			finish();
		}
	}

	@Override
	protected void initTitle() {
		setTitleText("设置");
	}

	/**
	 * 下载中用户按下屏幕时停止下载并关闭页面；未下载时页面不关闭
	 * 
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && downLoadThread != null) {
			interceptFlag = true;
			finish();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// These are managed dialogs, so showDialog calls this only the first time each id is
		// shown. As a result the progress case, and the download it starts, run once per activity
		// instance.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TIP:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("title");
			b.setMessage("message");
			b.setCancelable(false);
			b.setPositiveButton("check version data",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showDialog(DIALOG_PROGRESS);
						}
					});
			dialog = b.create();
			return dialog;
		case 1:
			b = new AlertDialog.Builder(this);
			b.setTitle("title");
			b.setMessage("message");
			b.setCancelable(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.update_version_progress, null);
			// The bar must be assigned before downloadApk runs, because the first DOWN_UPDATE
			// message sets its progress.
			mProgress = (ProgressBar) v.findViewById(R.id.progress);
			b.setView(v);
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					interceptFlag = true;
					finish();
				}
			});
			// The download starts while the dialog is being built, before it is displayed.
			downloadApk();
			dialog = b.create();
			return dialog;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk() {
		finish();

		// This is the same file openFileOutput wrote, since both use the files directory and the
		// current FILE_NAME. The finish call above closes this screen before the installer opens.
		String apkfile = this.getFilesDir() + "/" + FILE_NAME;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	@Override
	protected void onNetworkChange(boolean isNetOpen) {
	}

	/**
	 * Returns the installed versionCode as text and, as a side effect, points FILE_NAME at the
	 * next version's file.
	 */
	public String getVersionCode() {
		String appVersion = "";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int appver = Integer.parseInt(appVersion) + 1;
		FILE_NAME = appver + ".apk";
		return appVersion;

	}
}
