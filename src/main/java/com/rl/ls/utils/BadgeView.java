/*
 * The target constructor styles the badge with white centred text, horizontal padding and a 5dip
 * margin, then wraps the target. The XML constructor only applies the shared background and
 * minimum size. Position and margin are stored, then pushed into FrameLayout params by
 * applyLayoutParams. applyLayoutParams does nothing unless the badge sits in a FrameLayout. Sizes
 * given in dip are turned into pixels by dip().
 */
package com.rl.ls.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红色圆形小标记，没有文字时是一个红点，有文字时显示数字。
 * 用 (context, target) 创建时把 target 包进一个 FrameLayout，角标叠在它的一角，初始隐藏，
 * show()/hide() 控制显示；写在布局里时就是一个普通的角标 TextView。
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;
	private static final int DEFAULT_COLOR = Color.parseColor("#FFE8380D");

	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * In pixels, already converted; it stays 0 unless the target constructor or setBadgeMargin
	 * sets it.
	 */
	private int badgeMargin;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(dip(4), 0, dip(4), 0);
		badgeMargin = dip(5);
		if (target != null) {
			applyTo(target);
		}
	}

	private void init() {
		// A background from XML is kept; only an unstyled badge gets the rounded default. With an
		// 8dip corner radius and an 8dip minimum size, an empty badge is a small rounded dot, and
		// text widens it into a pill.
		if (getBackground() == null) {
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.RECTANGLE);
			bg.setCornerRadius(dip(8));
			bg.setColor(DEFAULT_COLOR);
			setBackgroundDrawable(bg);
		}
		setMinWidth(dip(8));
		setMinHeight(dip(8));
	}

	/** 用 FrameLayout 替换 target 在父布局里的位置，target 和角标放进去 */
	private void applyTo(View target) {
		ViewParent p = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (p instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) p;
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// The target is removed first, then the container takes its index and old
			// LayoutParams, so the container fills exactly the target's slot. Without a ViewGroup
			// parent, the container is left unattached.
			parent.removeView(target);
			parent.addView(container, index, lp);
		}
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		// Added after the target so it is drawn above it.
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The badge now has FrameLayout params, so the stored position and margin take effect.
		applyLayoutParams();
	}

	/** 角标与所在面板边缘的距离，单位 dip */
	public void setBadgeMargin(int badgeMargin) {
		// Takes dip and stores pixels: 5 at density 2 becomes 10px.
		this.badgeMargin = dip(badgeMargin);
		applyLayoutParams();
	}

	/** 1 左上，2 右上，3 左下，4 右下，5 居中 */
	public void setBadgePosition(int layoutPosition) {
		// Values other than 1 to 5 fall back to top-right.
		this.badgePosition = layoutPosition;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayoutParams() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Cleared first so a switch, say from top-left to centre, does not keep the old margins.
		lp.setMargins(0, 0, 0, 0);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private int dip(int dip) {
		// The cast truncates: 5dip at density 1.5 is 7.5, which becomes 7px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
