/*
 * StubActivity that also keeps the soft keyboard hidden when its window first appears, after the
 * base setup.
 */
package com.rl.ls.activity;

import android.os.Bundle;
import android.view.WindowManager;

public class StubActivityNoSoft extends StubActivity {
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

}
