package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One settings line of the mall's "mine" page; a tap on the line runs the given listener.
 */
public class RlSuperEditView extends LinearLayout {

	public RlSuperEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineClick(View.OnClickListener l) {
		setOnClickListener(l);
	}
}
