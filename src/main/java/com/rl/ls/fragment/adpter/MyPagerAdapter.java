/*
 * Wraps the caller's list without copying it, so the pages come straight from that list.
 */
package com.rl.ls.fragment.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：第 i 页是列表里的第 i 个 Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance. FragmentPagerAdapter reuses fragments it has already
		// added, so this is not called again for a page it already holds.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of failing.
		return mFragments == null ? 0 : mFragments.size();
	}
}
