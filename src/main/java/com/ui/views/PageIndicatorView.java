/*
 * Shows one ImageView dot per page in a centered row; setCount rebuilds the dots and setPosition
 * moves the highlight, both through updateDots, which sets each dot's image and selected state.
 */
package com.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnevan.framework.R;

/**
 * 翻页圆点：setCount 设圆点个数，setPosition 点亮当前页
 */
public class PageIndicatorView extends LinearLayout {
	private int mCount;
	private int mPosition;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 重建 count 个圆点，当前页回到第一页
	 */
	public void setCount(int count) {
		removeAllViews();
		mCount = count < 0 ? 0 : count;
		mPosition = 0;
		// Three dp on each side, rounded: density 1.5 gives 4.5 + 0.5, so 5 px.
		int margin = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < mCount; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			addView(dot, lp);
		}
		updateDots();
	}

	/**
	 * 点亮第 position 个圆点，超出范围时忽略
	 */
	public void setPosition(int position) {
		// With a count of zero every position is ignored.
		if (position < 0 || position >= mCount) {
			return;
		}
		mPosition = position;
		updateDots();
	}

	private void updateDots() {
		for (int i = 0; i < getChildCount(); i++) {
			ImageView dot = (ImageView) getChildAt(i);
			dot.setImageResource(i == mPosition ? R.drawable.ah_pageon : R.drawable.ah_pageoff);
			// The selected state also lets dot drawables with selectors react.
			dot.setSelected(i == mPosition);
		}
	}
}
