/*
 * Asks the server through the account's Update call whether a newer app build exists: a success
 * value of "1" shows a toast, and anything else or an error closes the activity. Creating the
 * DIALOG_PROGRESS dialog starts a background thread that downloads the next build into the app's
 * files directory, posting progress to mHandler. When the stream ends, the handler finishes the
 * activity and opens the file with the package installer. A touch-down or the cancel button sets
 * interceptFlag and closes the screen. getVersionCode must run before the download, since it sets
 * FILE_NAME.
 */
package com.rl.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateAct extends AbsTitleNetFragmentAct {

	/* 显示对话框 */
	private static final int DIALOG_TIP = 0;
	/* 显示进度条 */
	private static final int DIALOG_PROGRESS = 1;
	/* 进度条 */
	private ProgressBar mProgress;
	/* 下载更新提示 */
	private static final int DOWN_UPDATE = 1;
	/* 下载完成提示 */
	private static final int DOWN_OVER = 2;
	/* 更新进度 */
	private int progress;
	/* 是否取消更新 */
	private boolean interceptFlag = false;
	/* 下载线程 */
	private Thread downLoadThread;
	/* 新版本名称 */
	private static String FILE_NAME = "";
	/**
	 * Holds the server's "success" value; "1" means an update is available.
	 */
	protected String success;
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	/* 更新进度条handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so the download thread updates the progress bar and starts the
		// installer only through messages posted here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress is set only when DIALOG_PROGRESS is built, which happens before the
				// download thread starts.
				mProgress.setProgress(progress);
				break; 
			case DOWN_OVER:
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
				// The server path is the next version number, so the file requested is the build
				// after the installed one.
				URL url = new URL(Constants.server("http://203.0.113.19:88") + "/"
						+ getVersionCode());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Asks for an uncompressed body so the content length matches the bytes read,
				// keeping the percentage right.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Writes into getFilesDir(), the same folder installApk builds its path from.
				FileOutputStream fos = UpdateAct.this.openFileOutput(FILE_NAME,
						Context.MODE_WORLD_READABLE);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the bytes read so far. For example, 51200 bytes of 102400
					// gives 0.5 × 100 = 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream, so the install message is posted
					// only on a normal finish, not on cancel.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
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
	protected int getTitleBarType() {
		return 0;
	}

	@Override
	protected void initTitle() {
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_no;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		UpdateOrNot();
	}

	@Override
	protected void onNetworkChange(boolean isNetOpen) {

	}
	/**
	 * Any touch-down on the activity cancels the download and closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			interceptFlag = true;
			finish();
		}
		return super.onTouchEvent(event);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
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
							// Confirming the tip dialog opens the progress dialog, whose creation
							// starts the download.
							showDialog(DIALOG_PROGRESS);
						}

					});
			dialog = b.create();
			break;

		case DIALOG_PROGRESS:
			AlertDialog.Builder b_progress = new AlertDialog.Builder(this);
			b_progress.setTitle("title");
			b_progress.setMessage("message");
			b_progress.setCancelable(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.update_version_progress, null);
			// Assigned before downloadApk so the first DOWN_UPDATE message finds a progress bar.
			mProgress = (ProgressBar) v.findViewById(R.id.progress);
			b_progress.setView(v);
			b_progress.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							interceptFlag = true;
							finish();
						}
					});
			downloadApk();
			dialog = b_progress.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	/**
	 * 获取下一版本号，并设置下载文件名
	 * @return appver
	 */
	public String getVersionCode(){
		// Stays empty if the package lookup fails.
		String appVersion = "";
		// 通过包管理器获得包信息
		PackageManager manager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
			// 获取应用程序的版本号（versionCode，与 SettingsAct 相同；versionName 如 "1.0" 不是整数）
			appVersion = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Installed versionCode 7 gives appver 8, FILE_NAME "8.apk" and a return of "8".
		int appver = Integer.parseInt(appVersion) + 1;
		FILE_NAME = appver + ".apk";
		return appver+"";
	}
	public void UpdateOrNot(){
		Account account = FACTORY.getAccount(this);
		// The anonymous map sends the request code, device type and next version.
		account.Update(getResources(), new HashMap<String, Object>() {
			{
				put("cd", "SC_APP_CHECK_UPDATE");
				put("device", "app_android/ios");
				// Besides supplying the version, this call also sets FILE_NAME for any later
				// download.
				put("appVersion", getVersionCode());
			}
		}, new Account.UpdateHandler() {

			@Override
			public void onSuccees(HashMap<String, String> map) {
				success = map.get("success").toString();
				if(success.equals("1")){
					ToastManager.getInstance(UpdateAct.this).showText("有更新的apk");
				}else{
					finish();
				}
			}

			@Override
			public void onError(ErrorMessage errorMessage) {
				
				finish();
			}

		});
	}
	
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Closes this screen first, then hands the file to the installer.
		this.finish();
		String apkfile = getFilesDir() + "/" + FILE_NAME;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
