/*
 * Full-screen image viewer: builds one page for each URL in the intent's pics list and shows the
 * pages in a ViewPager with a page indicator. init inflates each page, loads its image through one
 * shared loader, and links the indicator to page changes; the optional item extra sets the first
 * page shown. Tapping a page or the background closes the activity, and onDestroy stops the
 * loader.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.PageIndicatorView;

import java.util.ArrayList;

public class PicViewFragment extends AbsTitleNetFragment implements View.OnClickListener {

	private ViewPager mViewPager;

	private PageIndicatorView mPageIndicatorView;

	private ViewPagerAdpter mViewPagerAdpter;

	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.fragment_pic_view;
	}

	@Override
	protected int getTitleBarType() {
		return 0;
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

	}

	@Override
	protected void initView(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
		mPageIndicatorView = (PageIndicatorView) v
				.findViewById(R.id.pageIndicatorView);

		v.findViewById(R.id.picBg).setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);

		ArrayList<String> pics = (ArrayList<String>) getActivity().getIntent()
				.getSerializableExtra("pics");

		ArrayList<View> imageViews = new ArrayList<View>();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < pics.size(); i++) {

			View layout = inflater.inflate(R.layout.list_item_pic_view, null);

			// 获取当前图片控件
			ImageView mImg = (ImageView) layout.findViewById(R.id.page);

			mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String url = pics.get(i);
			if (url != null) {
				// When DisplayImage returns false, the pic_bg placeholder is set; a null URL
				// leaves the image the layout provides.
				if (!mImageLoaderHm
						.DisplayImage(url, mImg, false)) {

					mImg.setImageResource(R.drawable.pic_bg);
				}
			}

			// Each page is tagged with its URL, which may be null.
			layout.setTag(pics.get(i));

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			imageViews.add(layout);

		}

		// The indicator count equals the number of pages, one for each entry in pics.
		mPageIndicatorView.setCount(imageViews.size());

		mViewPagerAdpter = new ViewPagerAdpter(imageViews, getActivity());

		mViewPager.setAdapter(mViewPagerAdpter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());

		// 99 is the default for a missing extra. Any other value is used as the start index: for
		// example, 2 opens on the third picture. With 99 the pager stays on its first page.
		int item = getActivity().getIntent().getIntExtra("item", 99);

		if (item != 99) {
			mViewPager.setCurrentItem(item);
		}

		super.init(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picBg) {
			getActivity().finish();
		}
	}

	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator in step with the pager, using the zero-based position.
			mPageIndicatorView.setPosition(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onDestroy() {
		// The null check covers the case where the fragment is destroyed before init has created
		// the loader.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
