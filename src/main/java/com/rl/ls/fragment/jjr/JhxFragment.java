/*
 * Hosts two pages of floor plans in a ViewPager and uses a pair of radio buttons as its tabs.
 * initView builds arrRadioButton in the same order that intiViewPager adds PmzsFragment and
 * QjzsFragment to totalList, so index i means the same tab in both. Checking a button moves the
 * pager to that index, and swiping the pager checks the button at the new index.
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

/**
 * 鉴户型
 */
public class JhxFragment extends TabContentFragment {
	private RadioButton[] arrRadioButton;
	private RadioButton btn_pmzs, btn_qjzs;
	/**
	 * Filled in intiViewPager with PmzsFragment first and QjzsFragment second, matching the button
	 * order in arrRadioButton.
	 */
	private List<Fragment> totalList;
	private ViewPager viewPager_main;// viewPager封装的两个页面
	private RadioGroup carry_rg;

	public JhxFragment() {
		totalList = new ArrayList<Fragment>();
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail;
	}

	@Override
	protected int getBodyView() {
		return R.layout.jhx_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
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
		setTitleText("鉴户型");
	}

	private void initTabs() {
		carry_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The loop bound is the group's child count while it indexes
						// arrRadioButton, so the group's children must be just the two buttons in
						// the array.
						for (int i = 0; i < carry_rg.getChildCount(); i++) {
							if (arrRadioButton[i].getId() == checkedId) {
								viewPager_main.setCurrentItem(i);
							}
						}

					}
				});
	}

	private void intiViewPager() {
		PmzsFragment pmzsFragment = new PmzsFragment();
		QjzsFragment qjzsFragment = new QjzsFragment();

		totalList.add(pmzsFragment);
		totalList.add(qjzsFragment);
		// The pages go to the activity's fragment manager (support-v4 r7 has no child fragment manager).
		MyPagerAdapter adapter = new MyPagerAdapter(getFragmentManager(),
				totalList);
		viewPager_main.setAdapter(adapter);
		viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the RadioGroup listener, which calls setCurrentItem
				// with the index already shown, so the two listeners settle after one round.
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
		btn_pmzs = (RadioButton) v.findViewById(R.id.btn_pmzs);
		btn_qjzs = (RadioButton) v.findViewById(R.id.btn_qjzs);
		arrRadioButton = new RadioButton[] { btn_pmzs, btn_qjzs };
		// The array has to exist before either listener fires, because both of them index it.
		initTabs();
		intiViewPager();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
