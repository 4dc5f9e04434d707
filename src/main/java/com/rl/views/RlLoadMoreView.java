package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.ui.views.LoadMoreView;

/**
 * The mall's "load more" footer (root of layout list_footer). Unlike the framework's footer, the
 * listener itself marks the load (getMoreAble, isloading, loading) and ends it with end();
 * reaching the bottom only asks it for the next page.
 */
public class RlLoadMoreView extends LoadMoreView {

	/**
	 * Adds nothing, so any framework listener can be used here; onMore's return value is ignored.
	 */
	public interface OnMoreListener extends LoadMoreView.OnMoreListener {
	}

	public RlLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getMoreAble() {
		return mMoreAble;
	}

	public boolean isloading() {
		return mLoading;
	}

	/** A page is being loaded: shows the progress until end() */
	public void loading() {
		mLoading = true;
		updateView();
	}

	@Override
	protected void more(AbsListView view) {
		// Unlike the parent, this does not set mLoading; loading() and end() are left to the
		// listener.
		if (mMoreAble && !mLoading && mOnMoreListener != null) {
			mOnMoreListener.onMore(view);
		}
	}
}
