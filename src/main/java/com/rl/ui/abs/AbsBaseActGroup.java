package com.rl.ui.abs;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rl.R;
import com.rl.tools.ToastManager;

/**
 * Base of the mall's tab host: the same onCreate steps as AbsFragmentAct, and each tab is an
 * activity whose window is shown in the given container.
 */
@SuppressWarnings("deprecation")
public abstract class AbsBaseActGroup extends ActivityGroup {

	protected abstract void init(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract int getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getContentView());
			initView();
			init(savedInstanceState);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(R.string.fm_indeterminism_error);
			e.printStackTrace();
		}
	}

	/** Shows tab id (started once, then kept) in container in place of the tab shown before. */
	protected void changeTabView(String id, Class<?> cls, ViewGroup container) {
		Intent i = new Intent(this, cls);
		View v = getLocalActivityManager().startActivity(id, i).getDecorView();
		container.removeAllViews();
		container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
