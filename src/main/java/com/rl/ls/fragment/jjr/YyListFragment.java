/*
 * Hosts the "My appointments" screen: a RadioGroup of three buttons above a ViewPager holding
 * three appointment list pages. Choosing a button moves the pager to the matching page, and
 * swiping the pager checks the matching button, so the two stay in step. Buttons and pages are
 * matched by index: arrRadioButton and totalList hold their items in the same order, dkf, ykf,
 * then yqx. initView must look up every view before initTabs and intiViewPager run, since both use
 * the fields it sets.
 */
package com.rl.ls.fragment.jjr;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rl.ls.R;
import com.rl.ls.fragment.adpter.MyPagerAdapter;
import com.rl.ls.fragment.main.TabContentFragment;

import java.util.ArrayList;
import java.util.List;

public class YyListFragment extends TabContentFragment {
	/**
	 * Pages for the pager, in the same order as arrRadioButton.
	 */
	private List<Fragment> totalList = new ArrayList<Fragment>();
	private ViewPager viewPager_main;
	private RadioGroup carry_rg;
	/**
	 * The button at index i must be the one for page i.
	 */
	private RadioButton[] arrRadioButton;
	private RadioButton btn_dkf;
	private RadioButton btn_ykf;
	private RadioButton btn_yqx;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.yylist_fragment;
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
	protected boolean isTouchMaskForNetting() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的预约");

	}

	private void initTabs() {
		carry_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Loops over the group's child count but indexes arrRadioButton, so the
						// group must hold no more children than the array's three buttons.
						for (int i = 0; i < carry_rg.getChildCount(); i++) {
							if (arrRadioButton[i].getId() == checkedId) {
								viewPager_main.setCurrentItem(i);
							}
						}
					}
				});
	}

	private void intiViewPager() {
		DkfFragment dkf = new DkfFragment();
		YkfFragment ykf = new YkfFragment();
		YqxFragment yqx = new YqxFragment();
		// Clearing first keeps a repeated initView from adding a second set of pages.
		totalList.clear();
		totalList.add(dkf);
		totalList.add(ykf);
		totalList.add(yqx);
		// The pages go to the activity's fragment manager (support-v4 r7 has no child fragment manager).
		viewPager_main.setAdapter(new MyPagerAdapter(getFragmentManager(),
				totalList));
		viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the group listener, which asks for the page already
				// shown.
				arrRadioButton[position].setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void initView(View v) {
		viewPager_main = (ViewPager) v.findViewById(R.id.carry_choose);
		carry_rg = (RadioGroup) v.findViewById(R.id.carry_rg);
		btn_dkf = (RadioButton) v.findViewById(R.id.btn_dkf);
		btn_ykf = (RadioButton) v.findViewById(R.id.btn_ykf);
		btn_yqx = (RadioButton) v.findViewById(R.id.btn_yqx);
		// The array order decides which page each button opens.
		arrRadioButton = new RadioButton[] { btn_dkf, btn_ykf, btn_yqx };
		initTabs(); // 初始化RadioGroup
		intiViewPager(); // 初始化ViewPager

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
