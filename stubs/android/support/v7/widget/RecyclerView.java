// Stand-in for android.support.v7.widget.RecyclerView from the Android support library
// (recyclerview-v7, which support-v4 r7 lacks), cut down to the members the app calls: an
// Adapter that makes and binds one ViewHolder per item, the items in a row (the app's one
// LinearLayoutManager is horizontal) of which those that show are attached, a finger drag that
// scrolls the row, and smoothScrollBy, which, like the drag, reports each step to onScrolled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

	public static abstract class Adapter<VH extends ViewHolder> {

		RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null) {
				mRecyclerView.setAdapter(this);
			}
		}
	}

	public static abstract class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class LayoutManager {
	}

	private Adapter<ViewHolder> mAdapter;
	/** The holder of each item, in position order. */
	private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
	/** How far the row is scrolled, and its items' width. */
	private int mOffset;
	private int mRowWidth;
	private final Scroller mScroller;
	/** Where the finger was last, and whether it drags the row (past the touch slop). */
	private float mLastX;
	private boolean mDragging;

	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			scrollRow(mScroller.getCurrX() - mOffset);
			if (more) {
				postOnAnimation(this);
			}
		}
	};

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter<?> adapter) {
		removeAllViews();
		mHolders.clear();
		mOffset = 0;
		mAdapter = (Adapter<ViewHolder>) adapter;
		adapter.mRecyclerView = this;
		requestLayout();
	}

	public void setLayoutManager(LayoutManager layout) {
	}

	public void smoothScrollBy(int dx, int dy) {
		mScroller.startScroll(mOffset, 0, dx, 0);
		removeCallbacks(mScroll);
		postOnAnimation(mScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && Math.abs(
				ev.getX() - mLastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// a drag, not a tap on an item: the row takes the finger from here on
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollRow((int) (mLastX - ev.getX()));
		}
		mLastX = ev.getX();
		return true;
	}

	/** Called after the items scrolled by dx pixels (MyRecyclerView overrides it). */
	public void onScrolled(int dx, int dy) {
	}

	public int getChildAdapterPosition(View child) {
		for (int p = 0; p < mHolders.size(); p++) {
			if (mHolders.get(p).itemView == child) {
				return p;
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int pad = getPaddingTop() + getPaddingBottom();
		for (int p = mHolders.size(); mAdapter != null && p < mAdapter.getItemCount(); p++) {
			ViewHolder h = mAdapter.onCreateViewHolder(this, 0);
			mAdapter.onBindViewHolder(h, p);
			mHolders.add(h);
		}
		int height = 0;
		mRowWidth = 0;
		for (ViewHolder h : mHolders) {
			ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
			h.itemView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), 0, lp.width), getChildMeasureSpec(heightSpec,
					pad, lp.height));
			height = Math.max(height, h.itemView.getMeasuredHeight());
			mRowWidth += h.itemView.getMeasuredWidth();
		}
		setMeasuredDimension(resolveSize(mRowWidth + getPaddingLeft() + getPaddingRight(),
				widthSpec), resolveSize(height + pad, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeItems();
	}

	/** Attaches and places the items that show at the scroll offset. */
	private void placeItems() {
		removeAllViewsInLayout();
		int x = getPaddingLeft() - mOffset;
		for (ViewHolder h : mHolders) {
			View v = h.itemView;
			int w = v.getMeasuredWidth();
			if (x + w > 0 && x < getWidth()) {
				addViewInLayout(v, -1, v.getLayoutParams(), true);
				v.layout(x, getPaddingTop(), x + w, getPaddingTop() + v.getMeasuredHeight());
			}
			x += w;
		}
		invalidate();
	}

	private void scrollRow(int dx) {
		int max = Math.max(0, mRowWidth + getPaddingLeft() + getPaddingRight() - getWidth());
		int to = Math.max(0, Math.min(max, mOffset + dx));
		if (to != mOffset) {
			dx = to - mOffset;
			mOffset = to;
			placeItems();
			onScrolled(dx, 0);
		}
	}
}
