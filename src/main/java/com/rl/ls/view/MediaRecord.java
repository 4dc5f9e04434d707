/*
 * Declares an empty ListActivity subclass with no behaviour of its own.
 */
package com.rl.ls.view;

import android.app.ListActivity;

public class MediaRecord extends ListActivity {
}
