// Stand-in for android.support.v7.widget.LinearLayoutManager from the Android support library
// (recyclerview-v7), cut down to the members the app calls: lays out a RecyclerView's items one
// after another in a row (HORIZONTAL) or a column (VERTICAL, the default), binding only the items
// that show, and scrolls them within the first and last item.
package android.support.v7.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = VERTICAL;
	/** First item that shows, and where its start lies from the start padding edge (<= 0). */
	private int mFirstPosition;
	private int mFirstOffset;
	/** Size of each measured item along the axis, margins included. */
	private final SparseIntArray mSizes = new SparseIntArray();
	/** Size of each measured item across the axis, margins included. */
	private final SparseIntArray mCrossSizes = new SparseIntArray();
	/** The specs items are measured against; a change drops the measured sizes. */
	private int mMainSpec;
	private int mCrossSpec;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("invalid orientation:" + orientation);
		}
		if (orientation == mOrientation) {
			return;
		}
		mOrientation = orientation;
		onItemsChanged();
		reset();
		if (mRecyclerView != null) {
			mRecyclerView.requestLayout();
		}
	}

	@Override
	boolean isHorizontal() {
		return mOrientation == HORIZONTAL;
	}

	@Override
	void onItemsChanged() {
		mSizes.clear();
		mCrossSizes.clear();
	}

	@Override
	void reset() {
		mFirstPosition = 0;
		mFirstOffset = 0;
	}

	@Override
	void measure(RecyclerView rv, int widthSpec, int heightSpec, int[] out) {
		useSpecs(widthSpec, heightSpec);
		boolean horizontal = isHorizontal();
		int mainPad = mainPadding(rv);
		int crossPad = horizontal ? rv.getPaddingTop() + rv.getPaddingBottom()
				: rv.getPaddingLeft() + rv.getPaddingRight();
		int count = rv.itemCount();

		int mainMode = MeasureSpec.getMode(mMainSpec);
		int mainSize = MeasureSpec.getSize(mMainSpec);
		int main;
		if (mainMode == MeasureSpec.EXACTLY) {
			main = mainSize;
		} else {
			int limit = mainMode == MeasureSpec.AT_MOST ? mainSize : Integer.MAX_VALUE;
			long total = mainPad;
			for (int p = 0; p < count && total < limit; p++) {
				total += size(rv, p);
			}
			main = (int) Math.min(total, limit);
		}

		int crossMode = MeasureSpec.getMode(mCrossSpec);
		int crossSize = MeasureSpec.getSize(mCrossSpec);
		int cross;
		if (crossMode == MeasureSpec.EXACTLY) {
			cross = crossSize;
		} else {
			// as thick as the thickest item that shows
			int thickest = 0;
			int covered = 0;
			int extent = main - mainPad;
			for (int p = Math.min(mFirstPosition, Math.max(0, count - 1)); p < count
					&& covered < extent; p++) {
				covered += size(rv, p);
				thickest = Math.max(thickest, mCrossSizes.get(p, 0));
			}
			cross = crossPad + thickest;
			if (crossMode == MeasureSpec.AT_MOST) {
				cross = Math.min(cross, crossSize);
			}
		}
		out[0] = horizontal ? main : cross;
		out[1] = horizontal ? cross : main;
	}

	@Override
	void layoutChildren(RecyclerView rv) {
		useSpecs(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
		int count = rv.itemCount();
		List<RecyclerView.ViewHolder> next = new ArrayList<RecyclerView.ViewHolder>();
		if (count == 0) {
			reset();
			rv.setChildren(next);
			return;
		}
		if (mFirstPosition >= count) {
			mFirstPosition = count - 1;
			mFirstOffset = 0;
		}
		int start = startEdge(rv);
		int end = endEdge(rv);

		// items removed or the view grew: close a gap after the last item
		int coord = start + mFirstOffset;
		for (int p = mFirstPosition; p < count && coord < end; p++) {
			coord += size(rv, p);
		}
		if (coord < end && (mFirstPosition > 0 || mFirstOffset < 0)) {
			moveAnchor(rv, coord - end);
		}

		coord = start + mFirstOffset;
		for (int p = mFirstPosition; p < count && coord < end; p++) {
			RecyclerView.ViewHolder h = rv.obtainHolder(p);
			measureItem(rv, h.itemView);
			int s = record(p, h.itemView);
			next.add(h);
			coord += s;
		}
		rv.setChildren(next);

		coord = start + mFirstOffset;
		for (RecyclerView.ViewHolder h : next) {
			place(rv, h.itemView, coord);
			coord += mSizes.get(h.mPosition);
		}
	}

	@Override
	int scrollBy(RecyclerView rv, int delta) {
		if (rv.itemCount() == 0 || delta == 0) {
			return 0;
		}
		useSpecs(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
		int done = moveAnchor(rv, delta);
		if (done != 0) {
			layoutChildren(rv);
		}
		return done;
	}

	/**
	 * Moves the items by delta towards the start (delta > 0: later items come in), no further than
	 * the last item's end reaching the end edge or the first item's start reaching the start edge.
	 */
	private int moveAnchor(RecyclerView rv, int delta) {
		int count = rv.itemCount();
		int start = startEdge(rv);
		int end = endEdge(rv);
		if (delta > 0) {
			int coord = start + mFirstOffset;
			for (int p = mFirstPosition; p < count && coord < end + delta; p++) {
				coord += size(rv, p);
			}
			int d = Math.min(delta, Math.max(0, coord - end));
			mFirstOffset -= d;
			while (mFirstPosition < count - 1
					&& mFirstOffset + size(rv, mFirstPosition) <= 0) {
				mFirstOffset += size(rv, mFirstPosition);
				mFirstPosition++;
			}
			return d;
		}
		int coord = start + mFirstOffset;
		for (int p = mFirstPosition; p > 0 && coord > start + delta;) {
			p--;
			coord -= size(rv, p);
		}
		int d = Math.min(-delta, Math.max(0, start - coord));
		mFirstOffset += d;
		while (mFirstOffset > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			mFirstOffset -= size(rv, mFirstPosition);
		}
		if (mFirstPosition == 0 && mFirstOffset > 0) {
			mFirstOffset = 0;
		}
		return -d;
	}

	private void useSpecs(int widthSpec, int heightSpec) {
		int main = isHorizontal() ? widthSpec : heightSpec;
		int cross = isHorizontal() ? heightSpec : widthSpec;
		if (main != mMainSpec || cross != mCrossSpec) {
			mMainSpec = main;
			mCrossSpec = cross;
			onItemsChanged();
		}
	}

	private int size(RecyclerView rv, int position) {
		int s = mSizes.get(position, -1);
		if (s >= 0) {
			return s;
		}
		RecyclerView.ViewHolder h = rv.obtainHolder(position);
		measureItem(rv, h.itemView);
		s = record(position, h.itemView);
		rv.releaseHolder(h);
		return s;
	}

	private int record(int position, View child) {
		ViewGroup.MarginLayoutParams m = margins(child);
		int s;
		int c;
		if (isHorizontal()) {
			s = child.getMeasuredWidth() + m.leftMargin + m.rightMargin;
			c = child.getMeasuredHeight() + m.topMargin + m.bottomMargin;
		} else {
			s = child.getMeasuredHeight() + m.topMargin + m.bottomMargin;
			c = child.getMeasuredWidth() + m.leftMargin + m.rightMargin;
		}
		mSizes.put(position, s);
		mCrossSizes.put(position, c);
		return s;
	}

	private void measureItem(RecyclerView rv, View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ViewGroup.MarginLayoutParams m = margins(child);
		int padH = rv.getPaddingLeft() + rv.getPaddingRight() + m.leftMargin
				+ m.rightMargin;
		int padV = rv.getPaddingTop() + rv.getPaddingBottom() + m.topMargin
				+ m.bottomMargin;
		if (isHorizontal()) {
			child.measure(scrollingSpec(mMainSpec, padH, lp.width),
					ViewGroup.getChildMeasureSpec(mCrossSpec, padV, lp.height));
		} else {
			child.measure(ViewGroup.getChildMeasureSpec(mCrossSpec, padH, lp.width),
					scrollingSpec(mMainSpec, padV, lp.height));
		}
	}

	/** Along the axis, a wrap-content item may be as long as it likes. */
	private static int scrollingSpec(int parentSpec, int padding, int dimension) {
		if (dimension >= 0) {
			return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
		}
		int mode = MeasureSpec.getMode(parentSpec);
		if (dimension == ViewGroup.LayoutParams.MATCH_PARENT
				&& mode != MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(
					Math.max(0, MeasureSpec.getSize(parentSpec) - padding),
					MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private void place(RecyclerView rv, View child, int coord) {
		ViewGroup.MarginLayoutParams m = margins(child);
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		if (isHorizontal()) {
			int left = coord + m.leftMargin;
			int top = rv.getPaddingTop() + m.topMargin;
			child.layout(left, top, left + w, top + h);
		} else {
			int left = rv.getPaddingLeft() + m.leftMargin;
			int top = coord + m.topMargin;
			child.layout(left, top, left + w, top + h);
		}
	}

	private static final ViewGroup.MarginLayoutParams NO_MARGINS = new ViewGroup.MarginLayoutParams(
			0, 0);

	private static ViewGroup.MarginLayoutParams margins(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp
				: NO_MARGINS;
	}

	private int mainPadding(RecyclerView rv) {
		return isHorizontal() ? rv.getPaddingLeft() + rv.getPaddingRight() : rv
				.getPaddingTop() + rv.getPaddingBottom();
	}

	private int startEdge(RecyclerView rv) {
		return isHorizontal() ? rv.getPaddingLeft() : rv.getPaddingTop();
	}

	private int endEdge(RecyclerView rv) {
		return isHorizontal() ? rv.getWidth() - rv.getPaddingRight() : rv.getHeight()
				- rv.getPaddingBottom();
	}
}
