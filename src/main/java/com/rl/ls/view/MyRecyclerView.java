package com.rl.ls.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that tells its listener which item is first on screen: after each layout, and
 * whenever scrolling brings another item to the front, onChange gets that item's view and its
 * position in the adapter.
 */
public class MyRecyclerView extends RecyclerView {

	/** 第一个可见项变化时回调 */
	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}

	private OnItemScrollChangeListener mItemScrollChangeListener;
	/** The first item last reported, or -1. */
	private int mCurrentPosition = -1;

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemScrollChangeListener(
			OnItemScrollChangeListener mItemScrollChangeListener) {
		this.mItemScrollChangeListener = mItemScrollChangeListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A layout may follow new data, so the first item is reported even when its position
		// stays the same.
		mCurrentPosition = -1;
		reportFirst();
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// Runs on every scroll step. reportFirst notifies only when the first item's position
		// differs from the last one reported.
		reportFirst();
	}

	private void reportFirst() {
		// The first attached child may sit partly above the top edge. Nothing is reported while
		// the list is empty or no listener is set.
		View first = getChildAt(0);
		if (first == null || mItemScrollChangeListener == null) {
			return;
		}
		// NO_POSITION is -1, the same as the reset value, so right after a layout a child without
		// a position is not reported.
		int position = getChildAdapterPosition(first);
		if (position != mCurrentPosition) {
			mCurrentPosition = position;
			mItemScrollChangeListener.onChange(first, position);
		}
	}
}
