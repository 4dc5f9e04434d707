// Part of the stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library):
// the indicator shown above (pull from start) or below (pull from end) the refreshable view while
// it is pulled or refreshing. Built in code; the library's own resources are not here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** Height of the indicator's content, and so the pull distance that starts a refresh. */
	private static final int CONTENT_HEIGHT_DP = 60;

	private final boolean fromStart;
	private final int contentHeight;
	private final ProgressBar progress;
	private final TextView headerText;
	private final TextView subHeaderText;

	LoadingLayout(Context context, boolean fromStart) {
		super(context);
		this.fromStart = fromStart;
		contentHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, CONTENT_HEIGHT_DP, context
						.getResources().getDisplayMetrics());

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		content.addView(progress, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(Color.DKGRAY);
		texts.addView(headerText);
		subHeaderText = new TextView(context);
		subHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subHeaderText.setTextColor(Color.GRAY);
		subHeaderText.setVisibility(View.GONE);
		texts.addView(subHeaderText);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tlp.leftMargin = contentHeight / 6;
		content.addView(texts, tlp);

		// the content keeps its full height and sits at the edge next to the refreshable view, so a
		// short pull shows the part of it nearest the content
		addView(content, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, contentHeight,
				fromStart ? Gravity.BOTTOM : Gravity.TOP));
		reset();
	}

	int getContentHeight() {
		return contentHeight;
	}

	void pullToRefresh() {
		progress.setVisibility(View.GONE);
		headerText.setText(fromStart ? "下拉刷新…" : "上拉加载更多…");
	}

	void releaseToRefresh() {
		progress.setVisibility(View.GONE);
		headerText.setText(fromStart ? "松开刷新…" : "松开加载更多…");
	}

	void refreshing() {
		progress.setVisibility(View.VISIBLE);
		headerText.setText(fromStart ? "正在刷新…" : "正在加载…");
	}

	void reset() {
		pullToRefresh();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subHeaderText.setText(label);
		subHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE
				: View.VISIBLE);
	}
}
