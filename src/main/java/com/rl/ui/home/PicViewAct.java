/*
 * Full-screen picture viewer that pages through the Advertisement list passed in the intent extra
 * pics, with an indicator that tracks the current page. Image paths are loaded exactly as given,
 * with no server prefix and no placeholder, and tapping the picBg view closes the screen.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Advertisement;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;

import java.util.ArrayList;

public class PicViewAct extends AbsNetFragmentAct implements
		View.OnClickListener {

	private ViewPager mViewPager;
	private RlPageIndicatorView mPageIndicatorView;
	private ViewPagerAdpter mViewPagerAdpter;
	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected int getContentView() {
		return R.layout.activity_pic_view;
	}

	@Override
	protected void initView() {

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) findViewById(R.id.pageIndicatorView);

		findViewById(R.id.picBg).setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this,750);

		// The extra must be a serialized ArrayList of Advertisement. One page is built per entry,
		// and a null path leaves that page's image empty.
		@SuppressWarnings("unchecked")
		ArrayList<Advertisement> one = (ArrayList<Advertisement>) getIntent()
				.getSerializableExtra("pics");
		ArrayList<View> imageIdListOne = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < one.size(); i++) {

			View layout1 = inflater.inflate(R.layout.list_item_home_page, null);
			ImageView mImg = (ImageView) layout1.findViewById(R.id.page);

			String url = one.get(i).imagPath;
			if (url != null) {
				mImageLoaderHm.DisplayImage(url, mImg, false);
			}

			layout1.setTag(one.get(i));
			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Advertisement tag = (Advertisement) v.getTag();

				}
			});

			imageIdListOne.add(layout1);
		}

		// The dot count is set from the number of pages before the adapter is attached.
		mPageIndicatorView.setCount(imageIdListOne.size());
		mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne, this);
		mViewPager.setAdapter(mViewPagerAdpter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picBg) {
			finish();
		}
	}

	/**
	 * Stops the image loader before the base teardown.
	 */
	@Override
	protected void onDestroy() {

		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}

		super.onDestroy();
	}

	/**
	 * Only page selection matters here, and it moves the indicator; there is no auto-scroll to
	 * manage.
	 */
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			mPageIndicatorView.setPosition(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

}
