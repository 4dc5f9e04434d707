/*
 * The list registers itself as its own scroll listener. Each onScroll finds the section of the
 * first visible adapter row and fetches that section's header view from the adapter. It then
 * measures and lays out that view by hand and computes a negative vertical offset when the next
 * header comes closer than the pinned header's height. dispatchDraw paints this detached view over
 * the children. A listener set from outside is kept in mOnScrollListener and receives every
 * callback before the header is updated.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器为 SectionedBaseAdapter 时，把第一可见行所在组的组头画在列表顶部；
 * 下一组的组头顶上来时，把它往上推
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Null when the adapter is not a SectionedBaseAdapter, which turns pinning off.
	 */
	private SectionedBaseAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private View mHeader;
	/**
	 * Section that mHeader was bound to; -1 means none, so the first update cannot reuse a view.
	 */
	private int mHeaderSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Passes itself to ListView's own method, because the override below only stores outside
		// listeners.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Drops the previous adapter's header so it is not drawn over the new data.
		mHeader = null;
		mHeaderSection = -1;
		super.setAdapter(adapter);
	}

	/** 外部的滚动监听与钉住组头同时生效 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Subtracting the list's header views turns first into an adapter position. While those
		// views are on screen it is negative and nothing is pinned.
		updateHeader(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);
	}

	private void updateHeader(int first, int visibleCount) {
		if (mAdapter == null || mAdapter.getCount() == 0 || first < 0 || first >= mAdapter.getCount()) {
			mHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		// The cached view is handed back as convertView only when the section has not changed.
		View old = mHeaderSection == section ? mHeader : null;
		mHeader = mAdapter.getSectionHeaderView(section, old, this);
		mHeaderSection = section;
		measureHeader(mHeader);
		mHeaderOffset = 0;
		// 下一组的组头在可见范围内且已顶到当前组头下沿时，当前组头随之上移
		for (int i = 1; i < visibleCount; i++) {
			int p = first + i;
			if (p < mAdapter.getCount() && mAdapter.isSectionHeader(p)) {
				// Child i is adapter row first + i, because no list header view is visible once
				// first is at least 0.
				View next = getChildAt(i);
				if (next != null && next.getTop() < mHeader.getMeasuredHeight()) {
					// For a pinned header 40px tall and the next header's top at 25px, the offset
					// is -15, so the pinned header is drawn 15px above the top as if pushed.
					mHeaderOffset = next.getTop() - mHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	private void measureHeader(View header) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// A fixed layout height is used exactly; otherwise the header takes its own natural
		// height. The width is always the list's inner width.
		int height = lp == null || lp.height <= 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		header.measure(width, height);
		// Laid out at the origin because the view is never attached; dispatchDraw places it by
		// translating the canvas.
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the pinned header on top of them.
		super.dispatchDraw(canvas);
		if (mHeader == null || mAdapter == null || getChildCount() == 0) {
			return;
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mHeader.getMeasuredHeight());
		mHeader.draw(canvas);
		canvas.restoreToCount(save);
	}
}
