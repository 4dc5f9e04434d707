// Stand-in for android.support.v7.widget.RecyclerView from the Android support library
// (recyclerview-v7, which support-v4 r7 lacks), cut down to the members the app calls: an
// Adapter that makes and binds ViewHolders, a LayoutManager (LinearLayoutManager) that lays out
// the visible items in a row or column, drag and fling scrolling and smoothScrollBy. Views of
// items that leave the screen are kept and bound again for other items.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

	/** Makes the views of a RecyclerView's items and binds item data to them. */
	public static abstract class Adapter<VH extends ViewHolder> {

		private final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		/** Every item may have changed: all items are bound again at the next layout. */
		public final void notifyDataSetChanged() {
			for (RecyclerView rv : new ArrayList<RecyclerView>(mRecyclerViews)) {
				rv.onDataSetChanged();
			}
		}

		void attach(RecyclerView rv) {
			if (!mRecyclerViews.contains(rv)) {
				mRecyclerViews.add(rv);
			}
		}

		void detach(RecyclerView rv) {
			mRecyclerViews.remove(rv);
		}
	}

	/** The view of one item, with the place it is bound to. */
	public static abstract class ViewHolder {

		public final View itemView;
		/** Position last bound, or -1. */
		int mPosition = -1;
		/** The data changed since the last bind. */
		boolean mDirty = true;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	/** Places the items of a RecyclerView (the only one here is LinearLayoutManager). */
	public static abstract class LayoutManager {

		RecyclerView mRecyclerView;

		abstract boolean isHorizontal();

		/** Puts the RecyclerView's size for these specs into out[0] (width) and out[1]. */
		abstract void measure(RecyclerView rv, int widthSpec, int heightSpec, int[] out);

		/** Binds, attaches and places the items that show. */
		abstract void layoutChildren(RecyclerView rv);

		/** Scrolls the items by delta pixels along its axis; returns the pixels scrolled. */
		abstract int scrollBy(RecyclerView rv, int delta);

		/** The items' data changed. */
		abstract void onItemsChanged();

		/** Back to the first item (a new adapter). */
		abstract void reset();
	}

	private Adapter<?> mAdapter;
	private LayoutManager mLayout;
	/** Holders of the attached item views, in position order. */
	private ArrayList<ViewHolder> mAttached = new ArrayList<ViewHolder>();
	/** Holders whose views are not attached, for reuse. */
	private final ArrayList<ViewHolder> mPool = new ArrayList<ViewHolder>();

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging;
	private float mInitialX;
	private float mInitialY;
	private float mLastX;
	private float mLastY;
	private int mLastFlingX;
	private int mLastFlingY;

	private final Runnable mFlinger = new Runnable() {
		@Override
		public void run() {
			if (mLayout == null || !mScroller.computeScrollOffset()) {
				return;
			}
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			int dx = x - mLastFlingX;
			int dy = y - mLastFlingY;
			mLastFlingX = x;
			mLastFlingY = y;
			int wanted = mLayout.isHorizontal() ? dx : dy;
			int done = scrollByInternal(dx, dy);
			if (done != wanted) {
				// reached the first or last item
				mScroller.abortAnimation();
				return;
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			}
		}
	};

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	public void setAdapter(Adapter<?> adapter) {
		stopScroll();
		if (mAdapter != null) {
			mAdapter.detach(this);
		}
		// views of the old adapter are of no use to the new one
		removeAllViewsInLayout();
		mAttached = new ArrayList<ViewHolder>();
		mPool.clear();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.attach(this);
		}
		if (mLayout != null) {
			mLayout.reset();
		}
		requestLayout();
	}

	public void setLayoutManager(LayoutManager layout) {
		if (layout == mLayout) {
			return;
		}
		if (layout != null && layout.mRecyclerView != null) {
			throw new IllegalArgumentException("LayoutManager " + layout
					+ " is already attached to a RecyclerView");
		}
		stopScroll();
		if (mLayout != null) {
			mLayout.mRecyclerView = null;
		}
		for (ViewHolder h : mAttached) {
			mPool.add(h);
		}
		removeAllViewsInLayout();
		mAttached = new ArrayList<ViewHolder>();
		mLayout = layout;
		if (layout != null) {
			layout.mRecyclerView = this;
			layout.reset();
		}
		requestLayout();
	}

	/** Scrolls by dx or dy (whichever runs along the layout's axis) in a short animation. */
	public void smoothScrollBy(int dx, int dy) {
		if (mLayout == null || mAdapter == null) {
			return;
		}
		boolean horizontal = mLayout.isHorizontal();
		int d = horizontal ? dx : dy;
		if (d == 0) {
			return;
		}
		int container = horizontal ? getWidth() : getHeight();
		float part = container > 0 ? Math.abs(d) / (float) container : 1f;
		int duration = Math.min((int) ((part + 1) * 300), 2000);
		removeCallbacks(mFlinger);
		mLastFlingX = 0;
		mLastFlingY = 0;
		mScroller.startScroll(0, 0, horizontal ? d : 0, horizontal ? 0 : d,
				duration);
		postOnAnimation(mFlinger);
	}

	/** Called after the items scrolled by dx or dy pixels (MyRecyclerView overrides it). */
	public void onScrolled(int dx, int dy) {
	}

	/** The adapter position that an attached item view shows, or -1. */
	public int getChildAdapterPosition(View child) {
		for (ViewHolder h : mAttached) {
			if (h.itemView == child) {
				return h.mPosition;
			}
		}
		return -1;
	}

		// ---- holders, for the layout manager ----

	int itemCount() {
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	/**
	 * A holder bound to position: the attached one that shows it, else one from the pool (bound
	 * again unless it already shows that position), else a new one.
	 */
	ViewHolder obtainHolder(int position) {
		for (ViewHolder h : mAttached) {
			if (h.mPosition == position) {
				if (h.mDirty) {
					bind(h, position);
				}
				return h;
			}
		}
		for (int i = 0; i < mPool.size(); i++) {
			ViewHolder h = mPool.get(i);
			if (h.mPosition == position && !h.mDirty) {
				mPool.remove(i);
				return h;
			}
		}
		ViewHolder h;
		if (mPool.isEmpty()) {
			h = mAdapter.onCreateViewHolder(this, 0);
			if (h == null) {
				throw new IllegalStateException("onCreateViewHolder returned null");
			}
		} else {
			h = mPool.remove(mPool.size() - 1);
		}
		bind(h, position);
		return h;
	}

	/** Gives back a holder obtained only to measure its item. */
	void releaseHolder(ViewHolder h) {
		if (!mAttached.contains(h) && !mPool.contains(h)) {
			mPool.add(h);
		}
	}

	/** Makes next (in position order) the attached items; the others go to the pool. */
	void setChildren(List<ViewHolder> next) {
		detachAllViewsFromParent();
		for (ViewHolder h : mAttached) {
			if (!next.contains(h)) {
				removeDetachedView(h.itemView, false);
				mPool.add(h);
			}
		}
		for (ViewHolder h : next) {
			ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			} else if (!checkLayoutParams(lp)) {
				lp = generateLayoutParams(lp);
			}
			if (mAttached.contains(h)) {
				attachViewToParent(h.itemView, -1, lp);
			} else {
				addViewInLayout(h.itemView, -1, lp, true);
			}
		}
		mAttached = new ArrayList<ViewHolder>(next);
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private void bind(ViewHolder h, int position) {
		((Adapter<ViewHolder>) mAdapter).onBindViewHolder(h, position);
		h.mPosition = position;
		h.mDirty = false;
	}

	private void onDataSetChanged() {
		for (ViewHolder h : mAttached) {
			h.mDirty = true;
		}
		for (ViewHolder h : mPool) {
			h.mDirty = true;
		}
		if (mLayout != null) {
			mLayout.onItemsChanged();
		}
		requestLayout();
	}

	// ---- measure and layout ----

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (mLayout == null || mAdapter == null) {
			setMeasuredDimension(
					defaultSize(widthSpec, getPaddingLeft() + getPaddingRight(),
							getSuggestedMinimumWidth()),
					defaultSize(heightSpec, getPaddingTop() + getPaddingBottom(),
							getSuggestedMinimumHeight()));
			return;
		}
		int[] size = new int[2];
		mLayout.measure(this, widthSpec, heightSpec, size);
		setMeasuredDimension(Math.max(size[0], getSuggestedMinimumWidth()),
				Math.max(size[1], getSuggestedMinimumHeight()));
	}

	private static int defaultSize(int spec, int padding, int min) {
		int size = MeasureSpec.getSize(spec);
		switch (MeasureSpec.getMode(spec)) {
		case MeasureSpec.EXACTLY:
			return size;
		case MeasureSpec.AT_MOST:
			return Math.min(size, Math.max(padding, min));
		default:
			return Math.max(padding, min);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mLayout == null || mAdapter == null) {
			return;
		}
		mLayout.layoutChildren(this);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams(
				(MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	// ---- scrolling ----

	private int scrollByInternal(int dx, int dy) {
		if (mLayout == null || mAdapter == null || getWidth() == 0
				|| getHeight() == 0) {
			return 0;
		}
		int d = mLayout.isHorizontal() ? dx : dy;
		if (d == 0) {
			return 0;
		}
		int done = mLayout.scrollBy(this, d);
		if (done != 0) {
			invalidate();
			onScrolled(mLayout.isHorizontal() ? done : 0, mLayout.isHorizontal() ? 0 : done);
		}
		return done;
	}

	private void stopScroll() {
		removeCallbacks(mFlinger);
		mScroller.abortAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (mLayout == null) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = mLastX = e.getX();
			mInitialY = mLastY = e.getY();
			mDragging = false;
			if (!mScroller.isFinished()) {
				// a touch catches a running fling and keeps dragging from there
				stopScroll();
				startDrag(e);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDrag(e);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mLayout == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = mLastX = e.getX();
			mInitialY = mLastY = e.getY();
			mDragging = false;
			stopScroll();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDrag(e);
			}
			if (mDragging) {
				int dx = (int) (mLastX - e.getX());
				int dy = (int) (mLastY - e.getY());
				mLastX -= dx;
				mLastY -= dy;
				scrollByInternal(dx, dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float v = mLayout.isHorizontal() ? -mVelocityTracker.getXVelocity()
						: -mVelocityTracker.getYVelocity();
				if (Math.abs(v) > mMinFlingVelocity) {
					fling((int) v);
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void checkDrag(MotionEvent e) {
		float dx = e.getX() - mInitialX;
		float dy = e.getY() - mInitialY;
		float along = mLayout.isHorizontal() ? dx : dy;
		float across = mLayout.isHorizontal() ? dy : dx;
		if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across)) {
			startDrag(e);
		}
	}

	private void startDrag(MotionEvent e) {
		mDragging = true;
		mLastX = e.getX();
		mLastY = e.getY();
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void fling(int velocity) {
		boolean horizontal = mLayout.isHorizontal();
		mLastFlingX = 0;
		mLastFlingY = 0;
		mScroller.fling(0, 0, horizontal ? velocity : 0, horizontal ? 0 : velocity,
				Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
				Integer.MAX_VALUE);
		removeCallbacks(mFlinger);
		postOnAnimation(mFlinger);
	}
}
