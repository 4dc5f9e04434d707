/*
 * Counts against SystemClock.elapsedRealtime, so changing the wall clock does not move the end.
 * Each tick reschedules itself on the view's own message queue.
 */
package com.rl.ls.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：start(毫秒) 后每秒显示剩余的 时:分:秒，到 0 时停在 00:00:00 并通知 OnCountdownEndListener；
 * 剩余时间不大于 0 时直接显示 00:00:00 并通知结束
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener mListener;
	private long mEndAt;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long left = mEndAt - SystemClock.elapsedRealtime();
			show(left);
			if (left > 0) {
				// Waits at most one second, and less when under a second is left. For example,
				// start(2500) shows 00:00:03, then 00:00:02 at 1500 left, 00:00:01 at 500 left,
				// then 00:00:00 and onEnd.
				postDelayed(this, Math.min(1000, left));
			} else if (mListener != null) {
				mListener.onEnd(CountdownView.this);
			}
		}
	};

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long millis) {
		// Drops any pending tick, so a restart never leaves two tick chains running.
		removeCallbacks(mTick);
		mEndAt = SystemClock.elapsedRealtime() + millis;
		mTick.run();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener l) {
		mListener = l;
	}

	private void show(long left) {
		// Rounds up to whole seconds, so 1 ms left still shows 00:00:01; only zero or less shows
		// 00:00:00.
		long s = Math.max(0, (left + 999) / 1000);
		setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the chain once the view leaves the window. No later tick runs, so the end listener
		// is not called after that.
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
