/*
 * Settings screen wiring four buttons: logout behind a confirmation dialog, two buttons that open
 * AccountSaveFragment and ChangeNameFragment through Model.startNextAct, and an update check
 * through UpdateManager. Logging out clears the stored account, the cookie store and the login
 * record, stops push, then exits the app through SysApplication.
 */
package com.rl.ls.fragment.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.fwrestnet.FwCookieStore;
import com.rl.db.LoginModel;
import com.rl.ls.Model;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.fragment.wy.update.UpdateManager;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.SysApplication;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;

/**
 * 我的设置基本页面
 * 
 */
public class SettingsFragment extends AbsTitleNetFragment {

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_me;
	}

	@Override
	protected int getBodyView() {
		return R.layout.settings_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("设置");
	}

	@Override
	protected void initView(View v) {
		v.findViewById(R.id.loginout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogout();
			}
		});

		v.findViewById(R.id.accountSave).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Model.startNextAct(getActivity(),
								AccountSaveFragment.class.getName());
					}
				});

		v.findViewById(R.id.changeName).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Model.startNextAct(getActivity(),
								ChangeNameFragment.class.getName());
					}
				});

		v.findViewById(R.id.checkUpdate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UpdateManager.check(getActivity());
					}
				});

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}

	/**
	 * Only the confirming button carries a listener; the cancel button gets null, so only
	 * confirming runs the logout steps.
	 */
	private void showLogout() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Exit comes last, so every clearing call and stopPush run before the app shuts
				// down; a new FwCookieStore is built here just to clear the stored cookies.
				AccountShare.clear(getActivity());
				FwCookieStore cookieStore = new FwCookieStore(getActivity());
				cookieStore.clear();
				LoginModel.logout(getActivity());
				((MyApp) getActivity().getApplication()).stopPush();
				SysApplication.getInstance().exit();
			}
		};
		DialogUtil.showDialog(getActivity(), "提示", "确定退出登录吗？", "确定", listener,
				"取消", null);
	}
}
