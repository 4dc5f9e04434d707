/*
 * Shows a bottom popup for recording a short voice clip, playing it back and uploading it. The
 * constructor inflates the layout and wires its buttons into a cycle driven only by which icon is
 * visible. The record icon starts a MediaRecorder and a 10-second MyCount, and the stop icon or
 * that timer's finish ends the take and shows the play icon. Play starts playback under a second
 * 10-second MyCount, and the play-over icon returns to the record icon. Submit sends the recorded
 * file through UploadUtil, whose callback reports to the UploadListener set with
 * setUploadListener, and cancel stops any recording and closes the popup.
 */
package com.rl.ls.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.utils.UploadUtil;
import com.rl.ls.R;
import com.rl.tools.ToastManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAct extends PopupWindow {
	private View mMenuView;// 布局窗口
	private LinearLayout sub;
	private TextView pass;
	private TextView submit;
	private TextView cancel;
	private ImageView reicon;
	private ImageView stopicon;
	private ImageView playicon;
	private ImageView playob;
	private Chronometer timers;
	private TextView rec;
	private Context mcontext;
	private ProgressDialog p;// 菊花图
	private List<String> mMusicList = new ArrayList<String>();
	/**
	 * Gathers each uploaded id followed by a comma across successful uploads. Only upPic writes it
	 * and nothing clears it, so the listener receives the whole list each time.
	 */
	private String imgUrl = "";
	private MediaRecorder mMediaRecorder;
	/**
	 * File the recorder writes to. It is set on each record click and read by playback and upload.
	 */
	private File mRecAudioFile;
	/**
	 * Set only when external storage is mounted; otherwise it stays null.
	 */
	private File mRecAudioPath;
	/**
	 * mc bounds a recording and mc1 bounds a playback; both are 10-second MyCount timers.
	 */
	private MyCount mc;
	private MyCount mc1;
	private MediaAct() {

	}

	public MediaAct(Activity context, OnClickListener itemsOnClick) {
		super(context);
		this.mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载录音弹出框布局
		mMenuView = inflater.inflate(R.layout.media_show, null);
		// When storage is not mounted only a toast is shown. Recording itself writes under the app
		// files directory and does not use this folder.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mRecAudioPath = new File(Environment.getExternalStorageDirectory() + "/data/files");
		} else {
			Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG).show();
		}
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景遮罩
		this.setBackgroundDrawable(dw);
		sub=(LinearLayout) mMenuView.findViewById(R.id.sub);
		rec=(TextView) mMenuView.findViewById(R.id.rec);
		pass=(TextView) mMenuView.findViewById(R.id.pass);	
		submit=(TextView) mMenuView.findViewById(R.id.submit);
		// Discards the take by returning to the record icon with the Chronometer zeroed and
		// cancelling the recording timer.
		pass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timers.stop();
				reicon.setVisibility(View.VISIBLE);
				stopicon.setVisibility(View.GONE);
				playicon.setVisibility(View.GONE);
				playob.setVisibility(View.GONE);
				sub.setVisibility(View.GONE);
				rec.setText("准备录音");
				timers.setBase(SystemClock.elapsedRealtime());
				mc.cancel();
			}
		});
		// Cancels the playback timer first so its onFinish does not redraw the icons while the
		// upload runs.
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mc1 != null) {
					mc1.cancel();
				}
				upPic(mRecAudioPath);
			}
		});
		cancel=(TextView) mMenuView.findViewById(R.id.cancel);
		// stopRecorder does nothing when no recorder exists, so cancel works in any state.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stopRecorder();
				dismiss();
			}
		});

		reicon=(ImageView) mMenuView.findViewById(R.id.reicon);
		stopicon=(ImageView) mMenuView.findViewById(R.id.stopicon);
		playicon=(ImageView) mMenuView.findViewById(R.id.playicon);
		playob=(ImageView) mMenuView.findViewById(R.id.playob);

		

		timers = (Chronometer) mMenuView.findViewById(R.id.chronometer);
		reicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Zeroing the base before start makes the Chronometer count from 0:00 for each
				// take.
				timers.setBase(SystemClock.elapsedRealtime());
				reicon.setVisibility(View.GONE);
				stopicon.setVisibility(View.VISIBLE);
				playicon.setVisibility(View.GONE);
				playob.setVisibility(View.GONE);
				sub.setVisibility(View.GONE);
				rec.setText("录音中.....");

				timers.start();

				// Caps recording at 10000 ms, ticking every 1000 ms. If stop is not pressed first,
				// MyCount.onFinish stops the recorder.
				mc=	new MyCount(10000, 1000);
				mc.start();
				// Each take builds a new MediaRecorder and overwrites upload.aac. The setters run
				// in the order MediaRecorder requires: source, format, encoder, output file,
				// prepare, then start. A failure is only printed, and the icons stay in the
				// recording state.
				try {
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder
							.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					mMediaRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					File fold = new File(mcontext.getFilesDir() + "sound/");
					if (!fold.exists()) {
						fold.mkdirs();
					}
					mRecAudioFile = new File(fold, "upload.aac");
					mMediaRecorder.setOutputFile(mRecAudioFile
							.getAbsolutePath());
					mMediaRecorder.prepare();
					mMediaRecorder.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		stopicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reicon.setVisibility(View.GONE);
				stopicon.setVisibility(View.GONE);
				playicon.setVisibility(View.VISIBLE);
				sub.setVisibility(View.GONE);
				playob.setVisibility(View.GONE);
				rec.setText("停止录音");
				timers.stop();
				//计数通知
				mc.cancel();
				// mRecAudioFile is set only by a record click, so stop before any take does not
				// touch the recorder.
				if (mRecAudioFile != null) {
					stopRecorder();
				}
			}
		});

		playicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reicon.setVisibility(View.GONE);
				stopicon.setVisibility(View.GONE);
				playicon.setVisibility(View.GONE);
				playob.setVisibility(View.VISIBLE);
				sub.setVisibility(View.VISIBLE);
				rec.setText("播放中.....");

				File playfile = new File(
						"/storage/emulated/0/data/files/RecordedFile.caf"
								+ File.separator);
				playMusic(playfile);
				//计数通知
				mc1=	new MyCount(10000, 1000);
				mc1.start();

			}
		});

		// Leaves playback and shows the record icon again, while keeping the submit row visible so
		// the take can still be sent.
		playob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reicon.setVisibility(View.VISIBLE);
				stopicon.setVisibility(View.GONE);
				playicon.setVisibility(View.GONE);
				playob.setVisibility(View.GONE);
				sub.setVisibility(View.VISIBLE);
				rec.setText("准备录音");
			}
		});

	}
	/**
	 * Receives the outcome of upPic. When it is null, results are only toasted or printed.
	 */
	UploadListener mUploadListener;
	   
    public void setUploadListener(UploadListener l){
      this.mUploadListener = l;
    }
    
	/**
	 * Registers callbacks on UploadUtil and posts mRecAudioFile as form field Filedata with type
	 * ACC. On responseCode 1, the id at result.scommerce.WY_IMG_SAVE.object.id is appended to
	 * imgUrl (ids 42 then 57 give "42," then "42,57,"), the popup closes and the listener gets the
	 * string. A parse failure happens before dismiss, so the popup stays open and onUploadFail is
	 * called. Any other code also calls onUploadFail and shows a toast.
	 */
	public void upPic(File f) {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil
				.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

					@Override
					public void initUpload(int fileSize) {

					}

					@Override
					public void onUploadProcess(int uploadSize) {

					}

					@Override
					public void onUploadDone(int responseCode,
							String message) {
						if (responseCode == 1) {
							try {
								JSONObject j = new JSONObject(message);
								String pic = j.getJSONObject("result")
										.getJSONObject("scommerce")
										.getJSONObject("WY_IMG_SAVE")
										.getJSONObject("object").get("id")
										+ "";
								imgUrl += (pic + ",");
								dismiss();
								if(mUploadListener!=null){
								  mUploadListener.onUploadSuccess(imgUrl);
								}
							} catch (JSONException e) {
							  if(mUploadListener!=null){
	                              mUploadListener.onUploadFail();
	                            }
								e.printStackTrace();
							}

						} else {
						    if(mUploadListener!=null){
                              mUploadListener.onUploadFail();
                            }
							ToastManager.getInstance(mcontext).showText("上传语音失败");
						}
					}
				});
		String url = "https://upload.example/wy/app/viewcosmos.json?command=config.upload_image_file";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "ACC");
		uploadUtil.uploadFile(mRecAudioFile, "Filedata", url, params);
	}

	/**
	 * Clears the field after release, so later calls from cancel, stop or the timer do nothing.
	 * stop() throws a RuntimeException when too little was recorded; catching it lets release
	 * still run.
	 */
	private void stopRecorder() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * Plays the recording on a new MediaPlayer. The player releases itself on completion, and each
	 * setup exception releases it at once.
	 */
	private void playMusic(File file) {
		MediaPlayer mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				m.release();
			}
		});

		try {
			mp.setDataSource(mcontext, Uri.fromFile(mRecAudioFile));
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			mp.release();
			e.printStackTrace();
		} catch (SecurityException e) {
			mp.release();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mp.release();
			e.printStackTrace();
		} catch (IOException e) {
			mp.release();
			e.printStackTrace();
		}

	}

	/**
	 * Ten-second cap shared by recording and playback; only onFinish acts. Whichever state started
	 * it, onFinish stops the Chronometer, cancels both timers, stops any recording, and shows the
	 * play icon with the submit row.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timers.stop();
			mc.cancel();
			stopRecorder();
			if (mc1 != null) {
				mc1.cancel();
			}
			sub.setVisibility(View.VISIBLE);
			reicon.setVisibility(View.GONE);
			stopicon.setVisibility(View.GONE);
			playicon.setVisibility(View.VISIBLE);
			playob.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	private String strTempFile = "REC";

	/**
	 * Accepts only names ending in ".aac", compared case-sensitively.
	 */
	class MusicFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.endsWith(".aac"));
		}

	}

	/**
	 * Replaces the submit listener installed by the constructor, so submit no longer calls upPic
	 * unless the new listener does.
	 */
	public void setSubOnClickListener(OnClickListener l) {
		submit.setOnClickListener(l);
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	protected void closeProgress() {
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
	}

	/**
	 * Reuses a showing dialog by resetting its content to progress_overlay. Otherwise it creates a
	 * dialog that cannot be cancelled and gives it that layout. The key listener returns false, so
	 * it never consumes a key.
	 */
	protected void showProgress() {
		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			p = ProgressDialog.show(mcontext, null, null, false, false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.ACTION_UP == event.getAction()) {

					}
					return false;
				}
			});
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			p.setContentView(R.layout.progress_overlay);

		}
	}
	
	/**
	 * Result callback for upPic: onUploadSuccess gets the comma-joined id list, and onUploadFail
	 * carries no detail.
	 */
	public interface UploadListener{
       public void onUploadSuccess(String path);
       public void onUploadFail();
    }
}
