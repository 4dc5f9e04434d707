// Stand-in for android.support.v7.widget.LinearLayoutManager from the Android support library
// (recyclerview-v7), cut down to the members the app calls: the app sets HORIZONTAL, the row in
// which the RecyclerView stand-in lays out its items.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Ignores the orientation, unlike the support library, which lays items out in it.
	 */
	public void setOrientation(int orientation) {
	}
}
