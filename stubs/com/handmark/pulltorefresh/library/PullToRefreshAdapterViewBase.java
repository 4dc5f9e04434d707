// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase from the
// Android-PullToRefresh library: a PullToRefreshBase around a list-like AbsListView, ready to pull
// from the start when its first item shows at the top and from the end when its last item shows
// at the bottom; adapter, listeners and empty view are passed on to that view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends
		PullToRefreshBase<T> {

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * Shows newEmptyView, centred in place of the list, while the adapter is empty. The view is
	 * taken out of the layout it was in.
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null && mEmptyView.getParent() == wrapper) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			// clickable, so that a pull over the empty view reaches this container
			newEmptyView.setClickable(true);
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			ViewGroup.LayoutParams old = newEmptyView.getLayoutParams();
			FrameLayout.LayoutParams lp = old != null ? new FrameLayout.LayoutParams(
					old.width, old.height, Gravity.CENTER)
					: new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			wrapper.addView(newEmptyView, lp);
		}
		getRefreshableView().setEmptyView(newEmptyView);
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		return view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
			return true;
		}
		if (view.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		// the last row is on screen: it must end above the bottom edge (in a grid, every cell of it)
		int bottom = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			bottom = Math.max(bottom, view.getChildAt(i).getBottom());
		}
		return bottom <= view.getHeight() - view.getPaddingBottom();
	}
}
