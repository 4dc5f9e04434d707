/*
 * Adds a configurable title bar to screens built on AbsNetFragmentAct. After the parent onCreate,
 * it looks up the title_bar view, shows its parts according to the bit flags from getTitleBarType,
 * and then calls initTitle. The text and button setters work on the stored root view, so they only
 * take effect after that setup. Back and right-button taps go to the overridable onPageBack and
 * onPageNext hooks, and exceptions become a toast.
 */
package com.rl.ui.abs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.R;
import com.rl.tools.ToastManager;

public abstract class AbsTitleNetFragmentAct extends AbsNetFragmentAct {
	/**
	 * Single-bit flags meant to be OR-ed together; FLAG_ALL is 1 | 2 | 4 = 7.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_TXT = 1;
	public static final int FLAG_BACK = 1 << 1;
	public static final int FLAG_BTN = 1 << 2;
	public static final int FLAG_ALL = (FLAG_TXT | FLAG_BACK | FLAG_BTN);

	/**
	 * 获取title bar的类型 FLAG_BACK | FLAG_TXT
	 * 
	 * @return int
	 */
	protected abstract int getTitleBarType();

	/**
	 * 初始化Title相关信息 setTitleText(String text) setTitleBtn(String text)
	 * setTitleBtnImg(int res)
	 */
	protected abstract void initTitle();

	/**
	 * Null until setTitleType runs, so the setTitle* methods do nothing before that.
	 */
	private View mRootView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Searched after super.onCreate has run; if the layout has no title_bar, the type and
			// initTitle steps are both skipped.
			View v = findViewById(R.id.title_bar);
			if (v != null) {
				setTitleType(v, getTitleBarType());
				initTitle();
			}
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(
					R.string.fm_indeterminism_error);
			e.printStackTrace();
		}
	}

	protected void setTitleText(String t) {
		if (mRootView != null) {
			View txt = (View) mRootView.findViewById(R.id.title_text);
			if (txt != null) {
				((TextView) txt).setText(t);
			}
		}
	}

	protected void setTitleBtn(String t) {
		if (mRootView != null) {
			View btn = (View) mRootView.findViewById(R.id.title_btn);
			// The instanceof check picks the setter, so a title_btn that is an ImageView ignores
			// setTitleBtn and a TextView ignores setTitleBtnImg.
			if (btn != null && btn instanceof TextView) {
				((TextView) btn).setText(t);
			}
		}
	}

	protected void setTitleBtnImg(int res) {
		if (mRootView != null) {
			View btn = (View) mRootView.findViewById(R.id.title_btn);
			if (btn != null && btn instanceof ImageView) {
				((ImageView) btn).setImageResource(res);
			}
		}
	}

	/**
	 * 设置titile控件的状态
	 * 
	 * @param root
	 *            title控件所在的布局对象
	 * @param flag
	 *            FLAG_TXT|FLAG_BACK|FLAG_BTN
	 */
	protected void setTitleType(View root, int flag) {
		// root is the title_bar view itself; with FLAG_NONE, root.findViewById matches the view's
		// own id and so hides the whole bar.
		mRootView = root;
		if (flag == FLAG_NONE) {
			View v = root.findViewById(R.id.title_bar);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		} else {
			// Each flag only makes a part visible; parts whose bit is clear keep whatever
			// visibility the layout gave them.
			if ((flag & FLAG_TXT) == FLAG_TXT) {
				View v = root.findViewById(R.id.title_text);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}
			}
			if ((flag & FLAG_BACK) == FLAG_BACK) {
				View v = root.findViewById(R.id.title_back);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// finish runs only when onPageBack returns false, so a subclass
								// returns true to keep the screen open.
								if (!onPageBack()) {
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastManager.getInstance(
										AbsTitleNetFragmentAct.this).showText(
										R.string.fm_indeterminism_error);
							}
						}
					});
				}
			}
			if ((flag & FLAG_BTN) == FLAG_BTN) {
				View v = root.findViewById(R.id.title_btn);
				if (v != null) {
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								onPageNext();
							} catch (Exception e) {
								e.printStackTrace();
								ToastManager.getInstance(
										AbsTitleNetFragmentAct.this).showText(
										R.string.fm_indeterminism_error);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 当点击左上角返回按钮的回调，return true 则返回键无效
	 * 
	 * @return Boolean
	 */
	protected boolean onPageBack() {
		// Default lets the back arrow close the activity.
		return false;
	}

	/**
	 * 当点击右上角按钮的回调
	 * 
	 * @return Boolean
	 */
	protected boolean onPageNext() {
		return false;
	}

}
