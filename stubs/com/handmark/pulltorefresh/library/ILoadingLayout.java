// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout from the Android-PullToRefresh
// library: the texts of the pull indicators that PullToRefreshBase.getLoadingLayoutProxy()
// reaches (only the members the app calls).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shows label (for example the time of the last refresh) under the indicator's text. */
	void setLastUpdatedLabel(CharSequence label);
}
