/*
 * Shows the update prompt for the VersionData passed in through the Intent. A TYPE of "1" gives an
 * optional dialog with later, ignore and update buttons; anything else gives a forced dialog whose
 * only button is update. Both update buttons hand the download URL to an ACTION_VIEW intent. The
 * progress dialog path downloads inside the app instead: a worker thread streams the URL into the
 * private file update.apk and posts progress to mHandler, which updates the bar on the main thread
 * and launches the package installer at the end. interceptFlag is shared between the UI thread and
 * the worker, and setting it stops the download loop.
 */
package com.rl.ls.fragment.wy.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.rl.ls.R;
import com.rl.ls.storage.AppShare;
import com.ui.abs.AbsNetFragmentAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionAct extends AbsNetFragmentAct {
	@Override
	protected int getContentView() {
		return R.layout.activity_no;
	}

	@Override
	protected void initView() {

	}

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_TIP = 0;
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_MAST = 2;

	/**
	 * Written with openFileOutput, so the file lands in getFilesDir(), the same path installApk
	 * builds by hand.
	 */
	private static final String FILE_NAME = "update.apk";

	/**
	 * Message codes the worker posts to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private VersionData mVersionData;
	/**
	 * Set on the UI thread and read by the worker after each write; once it is true the loop ends
	 * without posting DOWN_OVER, so no install starts.
	 */
	private boolean interceptFlag = false;
	private ProgressBar mProgress;
	/**
	 * Percentage written by the worker and read by the handler when it gets DOWN_UPDATE.
	 */
	private int progress;
	private Thread downLoadThread;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress is assigned only when the progress dialog is built.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(mVersionData.downUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Asking for an uncompressed body keeps the reported content length in the same
				// units as the bytes read.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int totalLen = conn.getContentLength();
				InputStream is = conn.getInputStream();

				FileOutputStream fos = openFileOutput(FILE_NAME, Context.MODE_WORLD_READABLE);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					// Example: with totalLen 2048, the first full read makes count 1024 and
					// progress 50. At end of stream read returns -1, DOWN_OVER is posted, and the
					// loop breaks before any write.
					count += numread;
					// 更新进度
					progress = (int) (((float) count / totalLen) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// Bytes are written only after the end-of-stream check, so the count of bytes
					// written never includes the final return value.
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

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
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down the activity receives sets interceptFlag, so a running download stops,
		// and then the screen closes.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			interceptFlag = true;
			finish();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		try {
			Parcelable p = getIntent().getParcelableExtra("VersionData");
			String type_new = getIntent().getStringExtra("TYPE");
			// Without valid data the screen closes at once, because every dialog reads
			// mVersionData.
			if (p == null || !(p instanceof VersionData)) {
				finish();
				return;
			}
			mVersionData = (VersionData) p;
			// 类型为1：选择更新
			if ("1".equals(type_new)) {
				// Any other TYPE, including a missing one, shows the forced dialog.
				showDialog(DIALOG_TIP);
			} else {
				showDialog(DIALOG_MAST);
			}

		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Managed dialogs are built once per id and then reused by later showDialog calls, so each
		// branch's setup runs once.
		Dialog result;
		switch (id) {
		case DIALOG_TIP: {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			String title = mVersionData.title;
			b.setTitle(title);
			b.setMessage(mVersionData.content);
			// Not cancelable, so the back key does not dismiss it; only its buttons, or a touch
			// reaching the activity, close it.
			b.setCancelable(false);
			b.setNegativeButton(R.string.check_version_late, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// 忽略此版本
			b.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// UpdateManager's silent check reads "NO_UPDATE" and skips optional prompts
					// while it is stored.
					AppShare.setUpdateType(VersionAct.this, "NO_UPDATE");
					finish();
				}
			});
			b.setPositiveButton(R.string.check_version_now_update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Another app handles the URL while this activity stays open. Resetting the
					// stored type to "" lets later silent checks prompt again.
					String url = mVersionData.downUrl;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					AppShare.setUpdateType(VersionAct.this, "");
				}
			});
			result = b.create();
		}
			break;

		case DIALOG_PROGRESS: {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(mVersionData.title);
			b.setMessage(mVersionData.content);
			b.setCancelable(false);
			View v = LayoutInflater.from(this).inflate(R.layout.update_version_progress, null);
			mProgress = (ProgressBar) v.findViewById(R.id.progress);
			b.setView(v);
			b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					interceptFlag = true;
					finish();
				}
			});
			// The download starts as soon as the dialog is built, before it is shown.
			downloadApk();
			result = b.create();
		}
			break;
		case DIALOG_MAST: {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			String title = mVersionData.title;
			b.setTitle(title);
			b.setMessage(mVersionData.content);
			b.setCancelable(false);
			// The only button, so leaving without updating takes a touch that reaches the
			// activity.
			b.setPositiveButton(R.string.check_version_now_update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = mVersionData.downUrl;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					AppShare.setUpdateType(VersionAct.this, "");
				}
			});
			result = b.create();
		}
			break;
		default:
			// Unknown ids fall back to the base class.
			result = super.onCreateDialog(id, args);
			break;
		}
		return result;
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk() {
		finish();
		String apkfile = getFilesDir() + "/" + "update.apk";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile), "application/vnd.android.package-archive");
		startActivity(i);
	}

	@Override
	protected void onNetworkChange(boolean isNetOpen) {

	}
}
