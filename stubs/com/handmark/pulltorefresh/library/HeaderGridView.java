// Stand-in for com.handmark.pulltorefresh.library.HeaderGridView (a GridView with header views,
// shipped with that copy of the Android-PullToRefresh library): views given to addHeaderView sit
// above the items, each in a row of its own across all columns; the adapter's items follow.
// Positions seen by item listeners count each header row as numColumns cells.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {

	/** One full-width container per header view, in order. */
	private final ArrayList<FrameLayout> mHeaders = new ArrayList<FrameLayout>();
	private HeaderViewGridAdapter mWrapper;
	/**
	 * Columns asked for with setNumColumns (also from XML, which runs inside GridView's
	 * constructor, so this field has no initialiser); 0 when none was.
	 */
	private int mRequestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds a header row at the end of the header rows. */
	public void addHeaderView(View v) {
		if (v.getParent() != null) {
			throw new IllegalStateException("header view already has a parent");
		}
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		mHeaders.add(container);
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mWrapper = new HeaderViewGridAdapter(adapter);
		mWrapper.setNumColumns(columns());
		super.setAdapter(mWrapper);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
		if (mWrapper != null) {
			mWrapper.setNumColumns(columns());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// with auto-fit the count is known only now
		if (mWrapper != null) {
			mWrapper.setNumColumns(columns());
		}
	}

	private int columns() {
		int n = getNumColumns();
		if (n > 0) {
			return n;
		}
		return mRequestedColumns > 0 ? mRequestedColumns : 1;
	}

	/** Measures its header at the grid's full inner width, not at the column width. */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int target = HeaderGridView.this.getMeasuredWidth()
					- HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (target > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(target,
						MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The grid's adapter: numColumns cells per header (the header's container, then empty
	 * invisible cells), then the wrapped adapter's items.
	 */
	private class HeaderViewGridAdapter extends BaseAdapter implements
			WrapperListAdapter {

		private final ListAdapter mAdapter;
		private int mNumColumns = 1;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (numColumns > 0 && numColumns != mNumColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		private int headerCells() {
			return mHeaders.size() * mNumColumns;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headerCells() + (mAdapter != null ? mAdapter.getCount() : 0);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mHeaders.isEmpty()
					&& (mAdapter == null || mAdapter.areAllItemsEnabled());
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			if (position < cells) {
				return false;
			}
			return mAdapter != null && mAdapter.isEnabled(position - cells);
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			if (position < cells) {
				return null;
			}
			return mAdapter != null ? mAdapter.getItem(position - cells) : null;
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			if (position < cells || mAdapter == null) {
				return -1;
			}
			return mAdapter.getItemId(position - cells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position < cells) {
				FrameLayout header = mHeaders.get(position / mNumColumns);
				if (position % mNumColumns == 0) {
					return header;
				}
				// the other cells of a header row stay empty; the header spans over them
				View filler = new View(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				filler.setMinimumHeight(header.getHeight());
				return filler;
			}
			return mAdapter.getView(position - cells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCells();
			if (position < cells) {
				// never recycled, as for a ListView's headers
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return mAdapter != null ? mAdapter.getItemViewType(position - cells)
					: AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
