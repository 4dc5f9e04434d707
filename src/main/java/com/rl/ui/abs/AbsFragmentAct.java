/*
 * Base activity that builds every screen in the same order (no title bar, layout, views, then
 * content) and turns setup exceptions into a toast. It owns one progress dialog shared by all
 * subclasses, which back-key cancellation links to aborting the current Commodity request. Its
 * lifecycle overrides keep a per-activity visibility flag and an app-wide foreground flag in
 * BaseApp. The onForeground hook fires when a resume finds that flag cleared.
 */
package com.rl.ui.abs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.BaseApp;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;

public abstract class AbsFragmentAct extends FragmentActivity {

	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();
	/**
	 * Static, so every activity built on this class shares one dialog; closeProgress from any
	 * screen dismisses whatever dialog is currently showing.
	 */
	public static ProgressDialog p;

	/**
	 * 与内容相关的初始化
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void init(Bundle savedInstanceState);

	/**
	 * 与控件相关的初始化
	 */
	protected abstract void initView();

	/**
	 * 获取contentView的资源id
	 * 
	 * @return int
	 */
	protected abstract int getContentView();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Android requires window features to be requested before setContentView, so this call
			// must stay first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getContentView());
			// initView runs before init so content setup can use the views; an exception in any
			// step skips the rest and shows a generic error toast.
			initView();
			init(savedInstanceState);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(
					R.string.fm_indeterminism_error);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so repeated calls are harmless.
	 */
	public void closeProgress() {
	    
		if (p != null && p.isShowing()) {
			p.dismiss();
			
		}
	}

	public void showProgress() {
	    
		// An already-visible dialog is reused and only its overlay layout is reset, so nested
		// showProgress calls do not stack dialogs.
		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			// Arguments are no title, no message, determinate style and not cancelable, so touches
			// outside it are ignored and only the key listener below can cancel it.
			p = ProgressDialog
					.show(this, null, null, false, false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the back key's release cancels the dialog; returning false leaves the
					// event unconsumed.
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (p != null
									&& p.isShowing()) {
								p.cancel();
							}
						}
					}
					return false;
				}
			});
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog is what aborts the pending Commodity request; a plain
					// dismiss does not.
					Commodity commodity = FACTORY
							.getCommodity(AbsFragmentAct.this);
					commodity.cancelRequest();
				}

			});
			p.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
				}

			});
			// Runs after show because the dialog's default view must exist before this overlay
			// replaces it.
			p.setContentView(R.layout.progress_overlay);
		}
	}

	/**
	 * Same as showProgress(), but also writes the message into the overlay's text view, in both
	 * the reuse and the new-dialog paths.
	 */
	public void showProgress(String message) {
		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
			TextView t = (TextView) p.findViewById(R.id.text);
			t.setText(message);
		} else {
			p = ProgressDialog
					.show(this, null, null, false, false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (p != null
									&& p.isShowing()) {
								p.cancel();
							}
						}
					}
					return false;
				}
			});
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Commodity commodity = FACTORY
							.getCommodity(AbsFragmentAct.this);
					commodity.cancelRequest();
				}

			});
			p.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
				}

			});
			p.setContentView(R.layout.progress_overlay);
			TextView t = (TextView) p.findViewById(R.id.text);
			t.setText(message);
		}
	}

	@Override
	protected void onDestroy() {
		// Errors from dismissing are swallowed so that super.onDestroy still runs.
		try {
			if (p != null && p.isShowing()) {
				p.dismiss();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 当前Activity是否可见
	 */

	protected boolean isActVisibile = false;

	protected boolean isActVisibile() {
		return isActVisibile;
	}
	@Override
	protected void onStop() {
		// BaseApp.isActive is cleared only when Utils reports the app is no longer in the
		// foreground, not merely when this activity stops.
		if (!Utils.isAppOnForeground(this)) {
			BaseApp.isActive = false;
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		isActVisibile = true;
		// After the app has been backgrounded, the first activity resumed here sets the flag again
		// and calls onForeground, and only that one.
		if (!BaseApp.isActive) {
			BaseApp.isActive = true;
			/** 返回前台后的回调 */
			onForeground();
		}
		super.onResume();
	}

	/**
	 * 回到前台触发的回调
	 */
	protected void onForeground() {

	}
	@Override
	protected void onPause() {
		// isActVisibile is true only between onResume and onPause.
		isActVisibile = false;
		super.onPause();
	}

	/**
	 * 获取当前Activity
	 * 
	 * @return Activity
	 */
	protected Activity getActivity() {
		return this;
	}
}
