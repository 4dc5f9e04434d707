/*
 * Sets up each activity in a fixed order: no title bar, then the content, then initView for views,
 * then init for data. An exception in these steps becomes a toast and a printed trace, and the
 * activity stays open.
 */
package com.ui.abs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.base.utils.ToastManager;
import com.galnevan.framework.R;

/**
 * 框架的 Activity 基类：去掉标题栏，设置内容后依次调用 initView 与 init
 */
public abstract class AbsFragmentAct extends FragmentActivity {
	/**
	 * 与内容相关的初始化
	 */
	protected abstract void init(Bundle savedInstanceState);

	/**
	 * 与控件相关的初始化
	 */
	protected abstract void initView();

	/**
	 * 获取contentView的资源id
	 */
	protected abstract int getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Android requires the feature request before content is set, so this line must come
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getContentView());
			initView();
			init(savedInstanceState);
		} catch (Exception e) {
			ToastManager.getInstance(this).showText(R.string.fm_indeterminism_error);
			e.printStackTrace();
		}
	}
}
