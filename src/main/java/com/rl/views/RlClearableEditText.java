package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ui.views.ClearableEditText;

/**
 * The mall's name for the framework's edit text with a clear button.
 */
public class RlClearableEditText extends ClearableEditText {

	/**
	 * Only the layout constructor exists, so this view can be inflated but not built in code from
	 * a Context alone.
	 */
	public RlClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
