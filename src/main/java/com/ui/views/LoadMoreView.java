/*
 * Starts the next page from a list footer: both scroll callbacks and a tap on the footer go
 * through more, which asks the listener only while more is allowed and no load is running. The
 * loading flag is set before the call, so repeated scroll events start one load. updateView sets
 * the footer's visibility, progress and text from the two flags.
 */
package com.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnevan.framework.R;

/**
 * 列表底部的“加载更多”。作为列表的 footer 和 OnScrollListener 使用：
 * 可加载（setMoreAble(true)）且滑到底部或点击时调用 OnMoreListener.onMore，
 * onMore 返回 true 表示已开始加载，此后不再触发，直到调用 end()。
 * 不可加载时 footer 收起，不占高度。
 */
public class LoadMoreView extends FrameLayout implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * 需要加载下一页时回调，返回是否已开始加载
	 */
	public interface OnMoreListener {
		boolean onMore(AbsListView view);
	}

	private View mFooter;
	private ProgressBar mProgress;
	private TextView mText;
	protected OnMoreListener mOnMoreListener;
	private AbsListView mListView;
	protected boolean mMoreAble = false;
	protected boolean mLoading = false;

	public LoadMoreView(Context context) {
		this(context, null);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.list_footer_view, this, true);
		mFooter = findViewById(R.id.footer);
		mProgress = (ProgressBar) findViewById(R.id.loadmore_progress);
		mText = (TextView) findViewById(R.id.loadmore);
		mFooter.setOnClickListener(this);
		updateView();
	}

	public void setOnMoreListener(OnMoreListener l) {
		mOnMoreListener = l;
	}

	/**
	 * 是否还有更多可加载
	 */
	public void setMoreAble(boolean moreAble) {
		mMoreAble = moreAble;
		updateView();
	}

	/**
	 * 一次加载结束（成功或失败），可再次触发
	 */
	public void end() {
		mLoading = false;
		updateView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView = view;
		// Runs when scrolling stops with the last row, index count - 1, visible.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
			more(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListView = view;
		// Runs on every scroll callback at the bottom: first 15, visible 5 and total 20 give 20 >=
		// 20; the loading flag keeps this from starting a second load.
		if (totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			more(view);
		}
	}

	@Override
	public void onClick(View v) {
		// The list comes from the last scroll callback, so a tap before any scroll passes null to
		// the listener.
		more(mListView);
	}

	protected void more(AbsListView view) {
		if (!mMoreAble || mLoading || mOnMoreListener == null) {
			return;
		}
		mLoading = true;
		updateView();
		// A listener that did not start a load (false) gets the flag reset, so the next trigger
		// can try again.
		if (!mOnMoreListener.onMore(view)) {
			mLoading = false;
			updateView();
		}
	}

	protected void updateView() {
		mFooter.setVisibility(mMoreAble ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		mText.setText(mLoading ? R.string.fm_net_call_msg_default : R.string.fm_load_more_text);
	}
}
