/*
 * Plays canned view animations: a horizontal shake paired with a resource animation, a timed
 * show-then-hide replay, and a press-scale effect for touch handling. showAni reuses the view and
 * animation that shake stored in static fields, so shake must run first.
 */
package com.rl.ls.utils;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.rl.ls.R;

public class AnimUtils {
	public static Animation animation;
	public static View mView;

	public static void shake(Context context, View view1, View view2) {
		Animation translateAnimation = new TranslateAnimation(0f, 10f, 0f, 0f);// 表示横坐标从0坐标移动到10的位置
		translateAnimation.setDuration(700);// 动画时间：ms
		// Seven cycles within 700 ms make the view swing back and forth, a shake rather than a
		// single slide.
		translateAnimation.setInterpolator(new CycleInterpolator(7f));

		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		mView = view2;
		mView.startAnimation(animation);
		view1.startAnimation(translateAnimation);
	}

	public static void showAni() {
		mView.setVisibility(View.VISIBLE);
		mView.startAnimation(animation);
		// Handler() binds to the calling thread's Looper, so call this on such a thread; the view
		// is hidden after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mView.setVisibility(View.GONE);
			}
		}, 1000);

	}

	/**
	 * 带按钮样式的点击效果
	 */
	public static boolean setClickAnim(final View v, MotionEvent event, final View.OnClickListener itemsOnClick) {
		Animation animationSmall = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		Animation animationBig = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationSmall.setDuration(200);
		animationSmall.setFillAfter(true);
		animationBig.setDuration(200);
		animationBig.setFillAfter(true);
		// Shrinks to 95% about the centre on press and restores on release or cancel; only release
		// fires the click, and returning true consumes every event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.startAnimation(animationSmall);
			v.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			v.startAnimation(animationBig);
			v.invalidate();
			if(itemsOnClick !=null){
			   itemsOnClick.onClick(v);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.startAnimation(animationBig);
			v.invalidate();
			break;
		}
		return true;
	}
}
