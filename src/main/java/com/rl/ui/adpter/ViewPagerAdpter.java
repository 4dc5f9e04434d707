package com.rl.ui.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 轮播图 / 图片浏览的 ViewPager 适配器，每页是列表里的一个 View。
 * 列表内容变化后调用 notifyDataSetChanged，所有页面按新列表重建。
 */
public class ViewPagerAdpter extends PagerAdapter {

	private final List<View> mViews;

	public ViewPagerAdpter(List<View> views, Context context) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		ViewParent parent = v.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
