package com.ui.abs;

import android.support.v4.app.Fragment;

/**
 * 框架的 Fragment 基类：宿主可设置 OnFragmentListener；onBackPressed 返回 true 表示已处理返回键
 */
public abstract class AbsFragment extends Fragment {
	protected OnFragmentListener mOnFragmentListener;

	public void setOnFragmentListener(OnFragmentListener l) {
		mOnFragmentListener = l;
	}

	public boolean onBackPressed() {
		return false;
	}
}
