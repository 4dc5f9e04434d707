// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshHeadGridView, an addition to the
// Android-PullToRefresh library: a pull-to-refresh container around a HeaderGridView (a grid with
// full-width header rows) built from the same layout attributes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeadGridView extends
		PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshHeadGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context,
			AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
