package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rl.ls.view.RefreshList;

/**
 * The mall's name for the app's pull-to-refresh list (com.rl.ls.view.RefreshList).
 */
public class RlRefreshList extends RefreshList {

	public interface IRefreshListViewListener extends RefreshList.IRefreshListViewListener {
	}

	public RlRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
