/*
 * A TextSwitcher that gets its two child views from makeView. Once next() has installed the
 * animations, each setText scrolls the new line up into place while the old line scrolls up and
 * out. The animations stay installed, so later setText calls animate the same way.
 */
package com.rl.ls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 竖向滚动的单行文字（最新揭晓消息）：next() 之后的 setText 让新文字自下而上滚入、旧文字向上滚出
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The factory must be set before any setText, because TextSwitcher builds its children
		// through makeView.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setSingleLine(true);
		// A plain size value is in sp, the TextView default unit.
		t.setTextSize(13);
		t.setTextColor(0xFF666666);
		return t;
	}

	/** 下一条：装上滚入、滚出的动画 */
	public void next() {
		// Each call creates new 500 ms animations and replaces the previous ones.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * The offsets are fractions of the view's own height: 1 to 0 starts one full line below, and 0
	 * to -1 ends one full line above.
	 */
	private static TranslateAnimation slide(float fromY, float toY) {
		TranslateAnimation a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}
}
