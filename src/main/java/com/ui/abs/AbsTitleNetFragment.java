/*
 * Builds a fragment page from a shared frame: the title view from getTitleView is added as the
 * frame's first child, and the body from getBodyView goes into its content container.
 * getTitleBarType decides which title parts show, then initView and initTitle run, and init waits
 * for onActivityCreated. As a NetCallBack it counts requests in flight; while any runs, the title
 * progress shows and, unless isTouchMaskForNetting says no, a mask covers the content. The back
 * key and the title back button both go through onPageBack.
 */
package com.ui.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.galnevan.framework.R;

/**
 * 带标题栏的网络页面：标题栏（getTitleView）放在内容（getBodyView）之上，标题栏各部分按 getTitleBarType 的标志显示；
 * 请求进行中按 isTouchMaskForNetting 盖住内容并显示标题栏的进度
 */
public abstract class AbsTitleNetFragment extends AbsFragment implements NetCallBack {
	public static final int FLAG_NONE = 0;
	public static final int FLAG_TXT = 1;
	public static final int FLAG_BACK = 1 << 1;
	public static final int FLAG_BTN = 1 << 2;
	/**
	 * FLAG_ALL is 7, turning on text, back and button together.
	 */
	public static final int FLAG_ALL = (FLAG_TXT | FLAG_BACK | FLAG_BTN);

	private View mTitleRoot;
	private View mTouchMask;
	/**
	 * Requests started and not yet ended; it never drops below zero.
	 */
	private int mNetting;

	/** 获取title bar的类型 FLAG_BACK | FLAG_TXT */
	protected abstract int getTitleBarType();

	/** 初始化Title相关信息 setTitleText(String text) setTitleBtn(String text) setTitleBtnImg(int res) */
	protected abstract void initTitle();

	protected abstract int getTitleView();

	protected abstract int getBodyView();

	/** 与控件相关的初始化 */
	protected abstract void initView(View root);

	/** 与内容相关的初始化 */
	protected void init(Bundle savedInstanceState) {
	}

	/** 请求进行中是否盖住内容、屏蔽点击 */
	protected boolean isTouchMaskForNetting() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.abs_net_fragment, container, false);
		ViewGroup content = (ViewGroup) root.findViewById(R.id.fm_content);
		mTouchMask = root.findViewById(R.id.fm_touch_mask);
		// Inflated against the root only for its layout params, then placed at index 0 so the
		// title comes before the content container.
		mTitleRoot = inflater.inflate(getTitleView(), root, false);
		root.addView(mTitleRoot, 0);
		inflater.inflate(getBodyView(), content, true);
		// The title type is applied before initView and initTitle, so their calls find the title
		// parts already set up.
		setTitleType(mTitleRoot, getTitleBarType());
		initView(root);
		initTitle();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs only once the activity exists, after all view setup in onCreateView.
		init(savedInstanceState);
	}

	protected void setTitleText(String t) {
		// Before onCreateView there is no title view and the call does nothing; a missing or
		// non-text view is skipped too.
		View txt = mTitleRoot == null ? null : mTitleRoot.findViewById(R.id.title_text);
		if (txt instanceof TextView) {
			((TextView) txt).setText(t);
		}
	}

	protected void setTitleBtn(String t) {
		View btn = mTitleRoot == null ? null : mTitleRoot.findViewById(R.id.title_btn);
		if (btn instanceof TextView) {
			((TextView) btn).setText(t);
		}
	}

	protected void setTitleBtnImg(int res) {
		View btn = mTitleRoot == null ? null : mTitleRoot.findViewById(R.id.title_btn);
		if (btn instanceof ImageView) {
			((ImageView) btn).setImageResource(res);
		}
	}

	/**
	 * 设置titile控件的状态：FLAG_NONE 隐藏整个标题栏，其余标志把对应部分设为可见，未标出的部分保持布局中的状态；
	 * 返回与右上角按钮只要存在就响应点击
	 *
	 * @param flag FLAG_TXT|FLAG_BACK|FLAG_BTN
	 */
	protected void setTitleType(View root, int flag) {
		if (flag == FLAG_NONE) {
			root.setVisibility(View.GONE);
			return;
		}
		// Each flag is tested by mask: FLAG_TXT | FLAG_BACK (3) shows text and back and leaves the
		// button as the layout has it, since show never hides a part.
		show(root, R.id.title_text, (flag & FLAG_TXT) == FLAG_TXT);
		show(root, R.id.title_back, (flag & FLAG_BACK) == FLAG_BACK);
		show(root, R.id.title_btn, (flag & FLAG_BTN) == FLAG_BTN);
		View back = root.findViewById(R.id.title_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// onPageBack returning true keeps the page open.
						if (!onPageBack()) {
							getActivity().finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastManager.getInstance(getActivity()).showText(R.string.fm_indeterminism_error);
					}
				}
			});
		}
		View btn = root.findViewById(R.id.title_btn);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						onPageNext();
					} catch (Exception e) {
						e.printStackTrace();
						ToastManager.getInstance(getActivity()).showText(R.string.fm_indeterminism_error);
					}
				}
			});
		}
	}

	private void show(View root, int id, boolean visible) {
		View v = root.findViewById(id);
		if (v != null && visible) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/** 当点击左上角返回按钮的回调，return true 则不关闭页面 */
	protected boolean onPageBack() {
		return false;
	}

	/** 当点击右上角按钮的回调 */
	protected boolean onPageNext() {
		return false;
	}

	/** 右上角按钮的处理已结束：收起标题栏的进度 */
	protected void pageNextComplete() {
		View progress = mTitleRoot == null ? null : mTitleRoot.findViewById(R.id.title_progress);
		// The progress stays while any request is still running, so finishing the next action
		// cannot hide it early.
		if (progress != null && mNetting == 0) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onBackPressed() {
		return onPageBack();
	}

	@Override
	public void onNetStart(String id) {
		mNetting++;
		updateNetting();
	}

	@Override
	public void onNetNoStart(String id) {
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// An end without a matching start leaves the count at zero instead of making it negative.
		if (mNetting > 0) {
			mNetting--;
		}
		updateNetting();
	}

	private void updateNetting() {
		if (mTouchMask != null) {
			// Two starts and one end leave the count at 1, so mask and progress stay until the
			// second end.
			mTouchMask.setVisibility(mNetting > 0 && isTouchMaskForNetting() ? View.VISIBLE : View.GONE);
		}
		View progress = mTitleRoot == null ? null : mTitleRoot.findViewById(R.id.title_progress);
		if (progress != null) {
			progress.setVisibility(mNetting > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
