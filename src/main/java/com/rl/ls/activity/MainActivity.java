/*
 * Main tabbed screen: a TabHostView whose positions map, through the main_tab_item_click string
 * array, to fragment class names that are shown or created in sub_tab_content, with the class name
 * as the fragment tag. One listener vets each tab selection: two tabs need a login, and their
 * request codes come back through onActivityResult to reselect them, while the home shop tab is
 * blocked whenever LIMIT is "NO", a flag that getLimit fills in asynchronously. onResume enforces
 * a thirty-minute session timeout or, with no user, falls back to tab 1, and a local broadcast
 * opens the login screen in StubActivity.
 */
package com.rl.ls.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.main.Tab3Fragment;
import com.rl.ls.fragment.main.Tab5Fragment;
import com.rl.ls.fragment.shop.HomeFragment;
import com.rl.ls.fragment.wy.update.UpdateManager;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.ChoiceBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.SysApplication;
import com.ui.abs.AbsFragmentAct;
import com.ui.views.DialogUtil;
import com.ui.views.TabHostView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbsFragmentAct {
	private TabHostView mTabHostView;
	/**
	 * The request codes double as the tab indices they return to: 0 for SL_TAB and 4 for ME_TAB,
	 * matched in onActivityResult.
	 */
	private static final int LOGIN_FOR_SL = 0;
	private static final int LOGIN_FOR_ME = 4;
	private static final int ME_TAB = 4;
	private static final int SL_TAB = 0;
	private String userid;
	private String[] classNames;
	/**
	 * Position of the last accepted tab; it starts at 0, so before any selection it counts as
	 * SL_TAB in the fallback check in onResume.
	 */
	private int mp;
	/**
	 * Tag of the fragment now shown, equal to its class name; it is hidden on the next switch and
	 * saved under "tabtag".
	 */
	private String mCurrentTabFragmentTag;
	
	/**
	 * Shop availability flag: it stays "YES" until the getLimit response sets it, so the home tab
	 * is allowed before the call returns.
	 */
	private String LIMIT = "YES";
	@Override
	protected int getContentView() {
		return R.layout.act_main;
	}
	
	@Override
	protected void initView() {
		MobclickAgent.setDebugMode(true);
		userid = AccountShare.getUserBean(this).id;
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式，这样将不会再自动统计Activity。
		/**
		 * 主现实if切换
		 */
		mTabHostView = (TabHostView) findViewById(R.id.tabHostView);
		mTabHostView
				.setOnTabSelectListener(new TabHostView.onTabSelectListener() {

					@Override
					public boolean onTabSelect(int position) {
						// Returning false refuses the switch; the listener decides by target
						// class, and the range check keeps a bad position from indexing
						// classNames.
						boolean onTabSelected = false;

						if (classNames != null && position >= 0
								&& position < classNames.length) {

							// Login-guarded tabs switch only when Model.checkLogin passes; the
							// request code given to it is what onActivityResult matches to
							// reselect the tab after a successful login.
							if (classNames[position].equals(Tab5Fragment.class
									.getName())) {
								// 判断是否登陆
								if (Model.checkLogin(MainActivity.this,
										LOGIN_FOR_ME)) {
									// 登录后的逻辑
									onTabSelected = true;
								}
							} else if (classNames[position]
									.equals(Tab3Fragment.class.getName())) {
								// 判断是否登陆
								if (Model.checkLogin(MainActivity.this,
										LOGIN_FOR_SL)) {
									// 登录后的逻辑
									onTabSelected = true;
								}
							} else if (classNames[position]
									.equals(HomeFragment.class.getName())) {
								// 判断小区是否已经开通手机电商的服务
								if ("NO".equals(LIMIT)) {
									// A blocked shop tab shows a notice and returns false, so the
									// tab bar stays on the current tab.
									DialogUtil.showDefaultDialog(MainActivity.this, "该小区暂未开通此服务");
									return onTabSelected;
								}
								else {
									onTabSelected = true;
								}
							} else {
								onTabSelected = true;
							}
							
							// Only an accepted selection updates mp and swaps the visible
							// fragment.
							if (onTabSelected) {
								mp = position;
								changeTabFragment(classNames[position]);
							}
						}
						return onTabSelected;
					}
				});

		SysApplication.getInstance().addActivity(this);
		// Fires the shop-availability request once per creation; LIMIT changes only when the
		// response arrives.
		getLimit();
	}
	
	private void getLimit()
	{
		RestNetCallHelper.callNet(this, MyNetApiConfig.common, MyNetRequestConfig
					.getLimit(this), null, new NetCallBack() {
				
				@Override
				public void onNetStart(String taskId) {
					
				}
				
				@Override
				public void onNetNoStart(String taskId) {
					
				}
				
				@Override
				public void onNetEnd(String taskId, int netCode,
						NetResponse netResponse) {
					// A null response leaves LIMIT as it was.
					if(netResponse!=null){
						try {
							String json = netResponse.body.toString();
		            		JSONObject jsonObject = new JSONObject(json);
		            		int flag = jsonObject.getInt("flag");
		            		// With flag 1, any item whose code is "ds" sets LIMIT to "NO"; the
		            		// loop never sets it back, so one match is enough. Any other flag sets
		            		// "YES".
		            		if(flag == 1){
		            			ChoiceBean cb = ChoiceBean.parseListJson(json);
		            			for(int i=0;i<cb.items.size();i++)
		            			{
		            				if("ds".equals(cb.items.get(i).code))
		            				{
		            					LIMIT = "NO";
		            				}
		            			}
		            		}
		            		else{
		            			LIMIT = "YES";
		            		}
						}
						catch(JSONException e)
						{
							// Malformed JSON or a missing flag key is only logged, leaving LIMIT
							// unchanged.
							e.printStackTrace();
						}
						
					}
				}
			});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login for either guarded tab reselects it; failures inside setCurrentTab
		// are only logged.
		if (requestCode == LOGIN_FOR_ME && resultCode == Activity.RESULT_OK) {
			try {
				mTabHostView.setCurrentTab(ME_TAB, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (requestCode == LOGIN_FOR_SL && resultCode == Activity.RESULT_OK) {
			try {
				mTabHostView.setCurrentTab(SL_TAB, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		userid = AccountShare.getUserBean(this).id;
		if(StringUtils.isNotEmpty(userid)) {
			long ot=AccountShare.getTimeNow(this);
			long st=System.currentTimeMillis();
			// 30*60*1000 = 1,800,000 ms, which is thirty minutes. For example, with a last stamp
			// at 10:00, a resume at 10:31 is over the limit, so the session is renewed through
			// Model.updateSessionId; a resume at 10:20 only moves the stamp forward, so each
			// resume within the window extends it.
			long xx=30*60*1000;
			if((st-ot)>xx){
				Model.updateSessionId(this, false);
			}else{
				AccountShare.setTimeNow(this, st);
			}
		} else {
			try {
				// Only a null user id takes this fallback; an empty id skips it. When the last tab
				// was a login-guarded one (or none was chosen, since mp starts at 0), the screen
				// moves to tab 1.
				if ((mp == ME_TAB || mp == SL_TAB) && userid == null ) { 
					mTabHostView.setCurrentTab(1, true);
					changeTabFragment(classNames[1]);
				}			
					
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in init to reselect the same tab after recreation.
		outState.putString("tabtag", mCurrentTabFragmentTag);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		UpdateManager.checkSilent(this);
		// Index i in this array is tab position i; every lookup by position and every fragment tag
		// relies on this mapping.
		classNames = getResources().getStringArray(
				R.array.main_tab_item_click);

		// On recreation the fragment manager brings back earlier tab fragments, so every tag other
		// than the saved one is hidden and the saved one's tab is reselected.
		if (savedInstanceState != null) {
			String currentTabFragmentTag = savedInstanceState.getString("tabtag");
			if(currentTabFragmentTag != null) {
				for (int i = 0; i < classNames.length; i++) {
					if (currentTabFragmentTag.equals(classNames[i])){
						try {
							mTabHostView.setCurrentTab(i, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						hideMainTab(classNames[i]);
					}
				}
			}
		} else {
			try {
				// On a fresh start this opens tab 0 when a user id was found and tab 1 otherwise;
				// it reads mTabHostView and userid, which initView assigns.
				if (userid != null) { // 根据当前登录的状态加载不同首页
					mTabHostView.setCurrentTab(SL_TAB, true);
				} else {
					mTabHostView.setCurrentTab(1, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		try {
			localBroadcastManager = LocalBroadcastManager.getInstance(this);
			// The login broadcast is registered here and unregistered in onDestroy; the try around
			// unregistering covers a registration that never happened.
			IntentFilter filter = new IntentFilter(getString(R.string.action_shop_library_login));
			localBroadcastManager.registerReceiver(broadcastReceiver , filter);
		}catch (Exception e){e.printStackTrace();}
	}

	private LocalBroadcastManager localBroadcastManager;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the login action opens StubActivity hosting LoginFragment,
			// passing its class name in the "fragment" extra that StubActivity reads.
			Intent i = new Intent(context, StubActivity.class);
			i.putExtra("fragment", LoginFragment.class.getName());
			startActivity(i);
		}
	};

	@Override
	protected void onDestroy() {
		try {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}catch (Exception e){e.printStackTrace();}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * fragment切换
	 * 
	 * @param className
	 */
	private void changeTabFragment(String className) {
		// Hides the previous tab first, so its fragment does not stay visible under the new one.
		hideMainTab(mCurrentTabFragmentTag);
		@SuppressWarnings("deprecation")
		Fragment f = getSupportFragmentManager().findFragmentByTag(className);
		if (f != null) {
			FragmentManager ft = getSupportFragmentManager();
			// commitAllowingStateLoss lets switches happen even after state has been saved, for
			// example from onActivityResult or onResume, without throwing.
			ft.beginTransaction().show(f).commitAllowingStateLoss();
		} else {
			// If Model.creatFragment2 returns null nothing is added, but the tag is still recorded
			// below.
			f = Model.creatFragment2(className);
			if (f != null) {
				@SuppressWarnings("deprecation")
				FragmentManager ft = getSupportFragmentManager();
				ft.beginTransaction()
						.add(R.id.sub_tab_content, f, className)
						.commitAllowingStateLoss();
			}
		}
		mCurrentTabFragmentTag = className;
	}

	private void hideMainTab(String tag) {
		// A null tag, as on the first switch, hides nothing.
		if(tag != null) {
			FragmentManager ft = getSupportFragmentManager();
			Fragment fcuurenttab = ft.findFragmentByTag(tag);
			if (fcuurenttab != null) {
				ft.beginTransaction().hide(fcuurenttab)
						.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and exits through SysApplication only on "确定"; "取消" has no
		// listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SysApplication.getInstance().exit();
					
				}
			};
			DialogUtil.showDialog(this, "提示", "确定退出程序吗？", "确定",
					clickListener, "取消", null);
		}
		// Returns false for every key without calling super.
		return false;
	}


}
