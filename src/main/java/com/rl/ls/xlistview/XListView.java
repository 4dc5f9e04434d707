package com.rl.ls.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表：在顶部下拉松手时回调 onRefresh，滚到底部时回调 onLoadMore（各自开启时）；
 * stopRefresh / stopLoadMore 结束本次刷新或加载，之后才会再次回调
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private boolean mPullRefresh;
	private boolean mPullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float density = getResources().getDisplayMetrics().density;
			if (mDownY >= 0 && ev.getRawY() - mDownY > PULL_DISTANCE * density && mPullRefresh && !mRefreshing
					&& mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mPullLoad && !mLoading && mListener != null
				&& getLastVisiblePosition() >= getCount() - 1) {
			mLoading = true;
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
