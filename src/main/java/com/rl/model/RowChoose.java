package com.rl.model;

import android.view.View;

/**
 * The chosen value (id) of one spec row and its view.
 */
public class RowChoose {
	public View v;
	public String id;
}
