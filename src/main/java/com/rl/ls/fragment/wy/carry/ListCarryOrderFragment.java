/*
 * Hosts the order screen as a two-page ViewPager paired with a two-button RadioGroup: page 0 holds
 * ListOrderNewFragment and page 1 holds ListEcOrderAllFragment. initView looks up the views,
 * builds the button array, and only then wires the group listener and the pager, because both
 * listeners index into that array. Checking a button moves the pager to the same index, and
 * selecting a page checks the matching button, which keeps the two in step. changeFragment and
 * hideFragment show and hide fragments by tag in the order_list container, using the activity's
 * support fragment manager.
 */
package com.rl.ls.fragment.wy.carry;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.adpter.MyPagerAdapter;
import com.rl.ls.fragment.main.TabContentFragment;
import com.rl.ls.fragment.shop.ListEcOrderAllFragment;

import java.util.ArrayList;
import java.util.List;

public class ListCarryOrderFragment extends TabContentFragment {

	private ViewPager viewPager_main;
	private RadioGroup order_rg;
	private RadioButton order_rb1, order_rb2;
	/**
	 * Index i in this array must match pager page i, since both listeners translate between
	 * buttons and pages by that index.
	 */
	private RadioButton[] arrRadioButton;
	private String mCurrentTabFragmentTag;

	/**
	 * Filled by intiViewPager in page order and handed to the pager adapter, so list position
	 * equals page index.
	 */
	private List<Fragment> totalList =new ArrayList<Fragment>();

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_carry_order_fragment;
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
		setTitleText("我的订单");
	}

	private void initTabs() {
		order_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Walks the group's children by index and compares each against arrRadioButton, so
				// the group must not hold more children than the array's two buttons.
				for (int i = 0; i < order_rg.getChildCount(); i++) {
					if (arrRadioButton[i].getId() == checkedId) {
						viewPager_main.setCurrentItem(i);
					}
				}
			}
		});
	}

	private void intiViewPager() {
		/** 添加要滑动的视图 */
		ListOrderNewFragment fragment1 = new ListOrderNewFragment();
		ListEcOrderAllFragment fragment2 = new ListEcOrderAllFragment();
		totalList.add(fragment1);
		totalList.add(fragment2);
		
		/** 填充ViewPager的数据适配器 */
		viewPager_main.setAdapter(new MyPagerAdapter(getFragmentManager(),
				totalList));
		viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * state滑动中的状态 有三种状态（0，1，2） 1：正在滑动 2：滑动完毕 0：什么都没做。
			 */
			public void onPageScrollStateChanged(int state) {
			}

			/**
			 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
			 */
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
			}

			// Checking the button re-enters the group listener, which then sets the pager to the
			// page already shown.
			public void onPageSelected(int position) {
				arrRadioButton[position].setChecked(true);
			}

		});
	}

	@Override
	protected void initView(View v) {
		viewPager_main = (ViewPager) v.findViewById(R.id.order_list);
		order_rg = (RadioGroup) v.findViewById(R.id.order_rg);
		viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * state滑动中的状态 有三种状态（0，1，2） 1：正在滑动 2：滑动完毕 0：什么都没做。
			 */
			public void onPageScrollStateChanged(int state) {
			}

			/**
			 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置
			 */
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
			}

			public void onPageSelected(int position) {
				arrRadioButton[position].setChecked(true);
			}

		});
		order_rb1 = (RadioButton) v.findViewById(R.id.order_rb1);
		order_rb2 = (RadioButton) v.findViewById(R.id.order_rb2);
		// The order matches the pager: order_rb1 for page 0 and order_rb2 for page 1.
		arrRadioButton = new RadioButton[] { order_rb1, order_rb2 };
		initTabs();
		intiViewPager();
		// These click listeners run alongside the group's check listener, so a tap moves the
		// pager to the matching page.
		order_rb1.findViewById(R.id.order_rb1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						viewPager_main.setCurrentItem(0);
						
					}

				});
		order_rb2.findViewById(R.id.order_rb2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						viewPager_main.setCurrentItem(1);
					}

				});
	}

	private void changeFragment(String className) {
		// The tab shown before is hidden first; on the first call the tag is still null and
		// nothing is hidden.
		hideFragment(mCurrentTabFragmentTag);
		Fragment f = getActivity().getSupportFragmentManager()
				.findFragmentByTag(className);
		if (null != f) {
			FragmentManager ft = getActivity().getSupportFragmentManager();
			ft.beginTransaction().show(f)
					.commitAllowingStateLoss();
		} else {
			// No fragment carries this tag yet, so one is created from the class name and added to
			// order_list under that name, which lets later calls find it by tag.
			f = Model.creatFragment2(className);
			if (null != f) {
				FragmentManager ft = getActivity()
						.getSupportFragmentManager();
				ft.beginTransaction()
						.add(R.id.order_list, f, className)
						.commitAllowingStateLoss();
			}
		}
		// The tag is recorded even when creation returned null; hideFragment then finds no
		// fragment under it and does nothing.
		mCurrentTabFragmentTag = className;
	}

	private void hideFragment(String tag) {
		if (null != tag) {
			FragmentManager ft = getActivity().getSupportFragmentManager();
			Fragment fcuurenttab = ft.findFragmentByTag(tag);
			if (fcuurenttab != null) {
				// commitAllowingStateLoss lets the hide run even after the activity has saved its
				// state, at the cost of that change not being restored.
				ft.beginTransaction().hide(fcuurenttab)
						.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
