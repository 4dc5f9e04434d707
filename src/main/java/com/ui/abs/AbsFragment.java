package com.ui.abs;

import android.support.v4.app.Fragment;

/**
 * 框架的 Fragment 基类：onBackPressed 返回 true 表示已处理返回键
 */
public abstract class AbsFragment extends Fragment {
	/**
	 * Default false: the fragment leaves the back key to its host.
	 */
	protected OnFragmentListener mOnFragmentListener;

	public boolean onBackPressed() {
		return false;
	}
}
