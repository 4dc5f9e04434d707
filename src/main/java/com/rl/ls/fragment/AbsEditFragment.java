/*
 * Guards leaving an edit page: on back, the current request string from creatRequest is compared
 * with the snapshot in mOrgJson, and a confirm dialog appears before changes are dropped. Both
 * paths end in pageBack, which cancels any pending load or save task and then hands the fragment
 * to mOnFragmentListener or finishes the activity.
 */
package com.rl.ls.fragment;

import android.content.DialogInterface;

import com.fwrestnet.RestSyncTask;
import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;

public abstract class AbsEditFragment extends AbsTitleNetFragment {
	protected String mOrgJson;
	protected RestSyncTask mRestNetForGet;
	protected RestSyncTask mRestNetForSave;
	@Override
	protected boolean onPageBack() {
		if (isNotBack()) {
			DialogUtil.showDialog(getActivity(),getString(R.string.tip), getString(R.string.edit_interrupt), getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pageBack();
				}
			}, getString(R.string.cancel), null);
		} else {
			pageBack();
		}
		// True is returned in both branches, including while the dialog is still open.
		return true;
	}

	private void pageBack() {
		if (mRestNetForGet!=null) {
			mRestNetForGet.cancel(true);
		}
		if (mRestNetForSave!=null) {
			mRestNetForSave.cancel(true);
		}
		if (mOnFragmentListener != null) {
			mOnFragmentListener.onFragmentBack(this);
		} else {
			getActivity().finish();
		}
	}

	/** 原始数据未加载或内容已修改时返回 true */
	protected boolean isNotBack() {
		boolean notBack=true;
		if (mOrgJson != null) {
			try {
				String request = creatRequest();
				if (!mOrgJson.equals(request)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the two strings are equal or when creatRequest threw, so a failure
			// building the request lets the page close without asking.
			notBack=false;
		}
		return notBack;
	}

	protected abstract String creatRequest();
	@Override
	protected boolean isTouchMaskForNetting() {
		return true;
	}

}
