/*
 * Records microphone audio to a file as AAC in an ADTS container, using one MediaRecorder held in
 * mMediaRecorder. strart always calls stop first. Both stop and a failed setup end in release,
 * which sets the field to null, so at most one recorder exists at a time.
 */
package com.rl.ls.view;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音工具：strart 开始把麦克风录到文件（AAC），stop 结束并释放录音机
 */
public class MediaRecorderUtil {

	private MediaRecorder mMediaRecorder;

	/**
	 * 开始录音；上一段未结束的录音先结束。出错时只打印，文件保持原样
	 */
	public void strart(File file) {
		// Ends any recording in progress so that its recorder is released before a new one
		// replaces the field.
		stop();
		try {
			// MediaRecorder 要求的顺序：音源、格式、编码、输出文件、prepare、start
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed setup releases the half-built recorder and leaves the field null, so a
			// later stop does nothing.
			release();
		}
	}

	/**
	 * 结束录音；没有在录时什么也不做
	 */
	public void stop() {
		if (mMediaRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop can throw, for example when it is called right after start with
			// no data recorded; the exception is caught so release still runs.
			mMediaRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		release();
	}

	private void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
}
