// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView from the
// Android-PullToRefresh library: a pull-to-refresh container around a GridView that is built from
// the same layout attributes (numColumns, spacing and so on).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns a plain GridView with no id set, unlike the library, which builds its own GridView
	 * subclass and gives it the id R.id.gridview.
	 */
	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
