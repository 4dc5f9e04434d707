/*
 * A GridView that measures itself tall enough for every row, so it never scrolls on its own; only
 * onMeasure differs from GridView.
 */
package com.rl.ls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表项里的 GridView：按全部子项的高度展开，不在自身里滚动，
 * 这样外层列表滚动时每个格子都能看到
 */
public class MyCusGridView extends GridView {

	public MyCusGridView(Context context) {
		super(context);
	}

	public MyCusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCusGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，GridView 会量出容纳所有行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size in expandSpec is Integer.MAX_VALUE shifted right by two because a MeasureSpec
		// keeps its mode in the top two bits and leaves 30 bits for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
