/*
 * Hosts a single fragment in content_frame, chosen by the class name in the "fragment" intent
 * extra, defaulting to LoginFragment, and tagged with that class name. On recreation init reuses
 * the restored fragment, replaces it when a different class was requested, or else creates a fresh
 * one. Back presses go to the created fragment first, and onResume closes the screen after
 * renewing an expired thirty-minute session.
 */
package com.rl.ls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.SysApplication;
import com.ui.abs.AbsFragment;
import com.ui.abs.AbsFragmentAct;

public class StubActivity extends AbsFragmentAct {
	
	/**
	 * Set only by creadFrag; after a restore through showFrag it stays null, so back presses then
	 * go straight to the default handling.
	 */
	private AbsFragment f;
	private String mCurrentTabFragmentTag;
	@Override
	protected int getContentView() {
		return R.layout.act_sub;
		
	}
	
	@Override
	protected void initView() {

	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("frag", mCurrentTabFragmentTag);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String fragmentClass = intent.getStringExtra("fragment");
		if(savedInstanceState != null) {
			String currentTabFragmentTag = savedInstanceState.getString("frag");
			if(currentTabFragmentTag != null) {
				// For the same class as before recreation, the restored fragment is shown instead
				// of adding a second copy; a different class replaces it.
				if(currentTabFragmentTag.equals(fragmentClass)){
					showFrag(currentTabFragmentTag);
				} else {
					removeFrag(currentTabFragmentTag);
					creadFrag(fragmentClass);
				}
			} else {
				creadFrag(fragmentClass);
			}
		} else {
			creadFrag(fragmentClass);
		}
		mCurrentTabFragmentTag = fragmentClass;
		SysApplication.getInstance().addActivity(this);
	}
	
	private void creadFrag(String fragmentClass) {
		// A missing extra falls back to LoginFragment, whose name then also becomes the tag.
		if (fragmentClass == null)
			fragmentClass=LoginFragment.class.getName();
		f = Model.creatFragment(fragmentClass);

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		if(f != null)
			fragmentManager.beginTransaction()
					.add(R.id.content_frame, f,fragmentClass).commitAllowingStateLoss();
		fragmentManager.getBackStackEntryCount();
	}
	
	private void removeFrag(String fragmentClass) {
		FragmentManager ft = getSupportFragmentManager();
		Fragment fragment = ft.findFragmentByTag(fragmentClass);
		if (fragment != null) {
			ft.beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
	}
	
	private void showFrag(String fragmentClass) {
		Fragment frag=getSupportFragmentManager().findFragmentByTag(fragmentClass);
		FragmentManager ft=getSupportFragmentManager();
		if(ft!=null)
			ft.beginTransaction().show(frag).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		if(f!=null){
			// The fragment's onBackPressed returning true means it consumed the press.
			if(!f.onBackPressed()){
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		String userId = AccountShare.getUserBean(this).id;
		if(StringUtils.isNotEmpty(userId)) {
			long ot=AccountShare.getTimeNow(this);
			long st=System.currentTimeMillis();
			long xx=30*60*1000;
			// Same thirty-minute window as MainActivity, but an expired session also finishes this
			// screen after passing true to Model.updateSessionId.
			if((st-ot)>xx){
				Model.updateSessionId(this, true);
				finish();
			}else{
				AccountShare.setTimeNow(this, st);
			}
		}
		super.onResume();
	}

}
