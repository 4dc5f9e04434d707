/*
 * Shows a detail screen with two pages, DetailGoodsFragment and DetailSellerFragment, in a
 * ViewPager driven by two radio buttons. initView collects the buttons into arrRadioButton.
 * initTabs then links a checked button to its page, and intiViewPager links a selected page back
 * to its button, so both stay in step whichever one the user touches. Position i means the same
 * page in both arrRadioButton and totalList.
 */
package com.rl.ls.fragment.wy.carry;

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

public class DetailCarryFragment extends TabContentFragment {

	private RadioGroup carry_rg;
	private RadioButton carry_rb1,carry_rb3 ;
	private ViewPager viewPager_main;

	/**
	 * Index i holds the radio button for page i. initView fills this array before either listener
	 * is set.
	 */
	private RadioButton[] arrRadioButton;
	// 添加所有fragment
	private List<Fragment> totalList = new ArrayList<Fragment>();

	private String classNames[] = new String[] {
			DetailGoodsFragment.class.getName(),
			DetailSellerFragment.class.getName() };

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail;
	}

	@Override
	protected int getBodyView() {
		return R.layout.carry_detail_fragment;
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
		setTitleText("商品详情");
	}

	private void initTabs() {

		carry_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The loop counts the group's children but reads arrRadioButton, so the group's
				// buttons and this array must match one to one. Example: checking carry_rb3 (index
				// 1) shows page 1, the seller page.
				for (int i = 0; i < carry_rg.getChildCount(); i++) {
					if (arrRadioButton[i].getId() == checkedId) {
						viewPager_main.setCurrentItem(i);
					}
				}
			}
		});
	}

	private void intiViewPager() {

		DetailGoodsFragment fragment1 = new DetailGoodsFragment();
		DetailSellerFragment fragment3 = new DetailSellerFragment();

		// The order of adding fixes the page positions: goods at 0 and seller at 1, matching
		// carry_rb1 and carry_rb3.
		totalList.add(fragment1);
		totalList.add(fragment3);

		// The pages go to the activity's fragment manager (support-v4 r7 has no child fragment manager).
		viewPager_main.setAdapter(new MyPagerAdapter(getFragmentManager(),totalList));
		viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step after a swipe. The check-change callback that follows
				// then asks for the page that is already shown.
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
		carry_rb1 = (RadioButton) v.findViewById(R.id.carry_rb1);	
		carry_rb3 = (RadioButton) v.findViewById(R.id.carry_rb3);
		
		arrRadioButton = new RadioButton[] { carry_rb1,carry_rb3 };
		
		initTabs();
		intiViewPager();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
