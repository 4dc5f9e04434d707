package com.rl.tools;

import android.content.Context;

/**
 * The mall's name for the framework's toast manager (one toast at a time).
 */
public class ToastManager extends com.base.utils.ToastManager {

	private ToastManager(Context c) {
		super(c);
	}
}
