/*
 * Embeds a panel that records up to 60 seconds of audio into one file, plays it back and hands the
 * file to a registered listener. A single status field drives it. Clicks on the image move it
 * through init, recording, done, playing and play-done, and refresh redraws the labels, image and
 * submit visibility for each value. One RecorderDoingCount both caps recording and shows elapsed
 * seconds during recording and playback. show and hidden toggle the panel, while onStop and
 * onDestory end work and release the player.
 */
package com.rl.ls.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rl.ls.R;

import java.io.File;
import java.io.IOException;

public class SoundRecorderView extends RelativeLayout {
	
	/** 最长录制60s */
	private static final int MAX_LONG = 60;
	
	/** 初始化 */
	private static final int STATUS_INIT = 0;
	/** 录制中 */
	private static final int STATUS_DOING = 1;
	/** 录制完毕 */
	private static final int STATUS_DONE = 2;
	/** 播放中 */
	private static final int STATUS_PLAY = 3;
	/** 播放结束 */
	private static final int STATUS_PLAY_DONE = 4;
	
	private RecorderDoingCount mRecorderDoingCount;
	private MediaRecorderUtil mMediaRecorderUtil;
	
	
	private TextView txt01;
	private TextView txt02;
	private ImageView img;
	private View pass;
	private View submit;
	
	/** 录制文件 */
	private File mRecAudioFile;
	
	/** 录制时长 */
	private long timeLong;
	

	/**
	 * Created on the first play and reused afterwards, with a reset before each playback.
	 */
	private MediaPlayer mMediaPlayer;
	
	/**
	 * The click dispatch and onStop both branch on this value.
	 */
	private int status = STATUS_INIT;
	
	private OnRecorderCompleteListener mOnRecorderCompleteListener;
	

	public SoundRecorderView(Context context , AttributeSet attrs) {
		super(context , attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.media_view, this , false);
		addView(v);
		
		txt01 = (TextView) v.findViewById(R.id.txt01);
		txt02 = (TextView) v.findViewById(R.id.txt02);
		img = (ImageView) v.findViewById(R.id.img);
		pass = v.findViewById(R.id.pass);
		pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidden();
			}
		});
		submit = v.findViewById(R.id.submit);
		// Submit is visible only in the done and play-done states. It hands the file over, and
		// hidden then stops any playback and resets to init.
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnRecorderCompleteListener != null){
					mOnRecorderCompleteListener.OnRecorder(mRecAudioFile);
				}
				hidden();
			}
		});
		
		// From done or play-done a click replays, so a take can be heard several times before it
		// is submitted.
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
					case STATUS_INIT:
						recorderDoing();
						break;
					case STATUS_DOING:
						recorderDone();
						break;
					case STATUS_DONE:
					case STATUS_PLAY_DONE:
						play();
						break;
					case STATUS_PLAY:
						playStop();
						break;
					default:
						break;
				}
			}
		});
		
		init();
	}

	/**
	 * Creates the file, timer and recorder helper once each, then shows the init state. The file
	 * is ls/upload.aac in external storage, and each take overwrites it.
	 */
	private void init(){
		
		if(mRecAudioFile == null){
			File fold = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ls/");
			if (!fold.exists()) {
				fold.mkdirs();
			}
			mRecAudioFile = new File(fold, "upload.aac");
		}
		
		if(mRecorderDoingCount == null){
			mRecorderDoingCount = new RecorderDoingCount(MAX_LONG * 1000, 1000);
		}
		
		if(mMediaRecorderUtil == null){
			mMediaRecorderUtil = new MediaRecorderUtil();
		}
		
		status = STATUS_INIT;
		refresh(status);//设置初始化时各界面状态

	}
	
	
	/**
	 * 开始录音
	 */
	private void recorderDoing(){
		
        status = STATUS_DOING;
        refresh(status);
        
		mMediaRecorderUtil.strart(mRecAudioFile);
		
		// The timer writes elapsed seconds into timeLong and calls recorderDone after 60 s.
		mRecorderDoingCount.start();
	}
	
	/**
	 * 结束录音
	 */
	private void recorderDone(){
		
		// The stop click, the timer's finish and onStop can all reach this method. The guard means
		// only a call made while recording stops the recorder.
		if(status == STATUS_DOING){
			status = STATUS_DONE;
	        refresh(status);
	        mMediaRecorderUtil.stop();
	        
			if(mRecorderDoingCount != null){
				mRecorderDoingCount.cancel();
			}
			
		}
		
	}
	
	/**
	 * 播放
	 */
	private void play(){
		
		status = STATUS_PLAY;
		refresh(status);
		if(mMediaPlayer == null){
			mMediaPlayer = new MediaPlayer();
	        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					int currentPosition = mp.getCurrentPosition();
					txt02.setText(currentPosition + "s");
				}
			});		
	        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					playStop();
					return false;
				}
			});
	        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playStop();
				}
			});
	        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
		}

		try {
			// reset returns the reused player to its idle state, which MediaPlayer requires before
			// a new setDataSource.
			mMediaPlayer.reset();
	        mMediaPlayer.setDataSource(getContext(), Uri.fromFile(mRecAudioFile));
	        mMediaPlayer.prepare();
	        mMediaPlayer.start();
	        
			// Restarting the timer shows elapsed playback seconds in txt02; timeLong keeps the
			// recorded length because the status is not recording.
			if(mRecorderDoingCount != null){
				mRecorderDoingCount.start();
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
	}
	
	/**
	 * 停止播放
	 */
	private void playStop() {

		// Reached from the image click, completion, error and onStop.
		status = STATUS_PLAY_DONE;
		refresh(status);
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}

		if(mRecorderDoingCount != null){
			mRecorderDoingCount.cancel();
		}
	}
	
	/**
	 * In done and play-done, txt02 shows timeLong, the recorded length.
	 */
	private void refresh(int status){
		switch (status) {
			case STATUS_INIT:
				submit.setVisibility(View.INVISIBLE);
				txt01.setText("点击录音");
				txt02.setText("最多可录" + MAX_LONG + "秒");
				break;
			case STATUS_DOING:
				txt01.setText("录音中...");
				img.setImageResource(R.drawable.bp02);
				break;
			case STATUS_PLAY :
				txt01.setText("播放中...");
				img.setImageResource(R.drawable.bp02);
				submit.setVisibility(View.INVISIBLE);
				break;
			case STATUS_PLAY_DONE :
				txt01.setText("播放完毕");
				txt02.setText(timeLong + "s");
				img.setImageResource(R.drawable.bp03);
				submit.setVisibility(View.VISIBLE);
				break;
			case STATUS_DONE :
				txt01.setText("录音结束");
				txt02.setText(timeLong + "s");
				img.setImageResource(R.drawable.bp03);
				submit.setVisibility(View.VISIBLE);
				break;
			default :
				break ;
		}
	}
	
	private void reset(){
		status = STATUS_INIT;
		refresh(status);
	}

	
	
	class RecorderDoingCount extends CountDownTimer{

		public RecorderDoingCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reaching the end means the full 60 s were used. If the timer was running for
			// playback, recorderDone does nothing.
			timeLong = MAX_LONG;
			recorderDone();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rounds elapsed time up to whole seconds. With 57400 ms left, tm is 2600 and t is 3;
			// with exactly 58000 ms left, t is 2.
			long tm = MAX_LONG * 1000 - millisUntilFinished;
			long t = tm/1000 + ((tm%1000 == 0) ? 0 : 1);
			txt02.setText(t + "s");
			// Only recording updates timeLong, so playback ticks change the label but keep the
			// recorded length.
			if(status == STATUS_DOING){
				timeLong = t;
			}
		}
	}
	
	
	
	public void show(){
		setVisibility(VISIBLE);
		reset();
	}
	public void hidden(){
		setVisibility(View.INVISIBLE);
		// onStop runs before reset because reset alone sets init without stopping the recorder or
		// player.
		onStop();
		reset();
	}
	

	public boolean isShow(){
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Ends an active recording or playback, and prints any exception instead of passing it to the
	 * host.
	 */
	public void onStop(){
		try {
			switch (status) {
				case STATUS_DOING :
					recorderDone();
					break ;
				case STATUS_PLAY :
					playStop();
					break ;
				default :
					break ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void onDestory(){
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
		if(mRecorderDoingCount != null){
			mRecorderDoingCount.cancel();
		}
	}
	
	public interface OnRecorderCompleteListener{
		public void OnRecorder(File file);
	}
	
	/**
	 * 注册录音结束事件监听器
	 * @param l
	 */
	public void register(OnRecorderCompleteListener l){
		this.mOnRecorderCompleteListener = l;
	}
}
