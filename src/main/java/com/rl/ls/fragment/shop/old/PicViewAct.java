/*
 * Shows a set of goods pictures as full-screen pages that the user can swipe through. init reads
 * the "pics" list from the launching intent and inflates one page per picture. It hands the pages
 * to a ViewPagerAdpter and keeps an RlPageIndicatorView in step with the selected page. Tapping
 * the picBg view closes the screen, and onDestroy stops the image loader.
 */
package com.rl.ls.fragment.shop.old;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.shop.old.GoodsInfoBean.Dsgoodspic;
import com.rl.ls.utils.SysApplication;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;

import java.util.ArrayList;

public class PicViewAct extends AbsNetFragmentAct implements OnClickListener {

	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;
    private ImageLoaderHm<View> mImageLoaderHm;
    private RlPageIndicatorView  mPageIndicatorView ;
	@Override
	protected int getContentView() {
		return R.layout.activity_pic_view;
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) findViewById(R.id.pageIndicatorView);
		// A click on picBg goes to onClick below, which finishes the activity.
		findViewById(R.id.picBg).setOnClickListener(this);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm=new ImageLoaderHm<View>(this, 750);
		// The "pics" extra must be present; if it is missing, this is null and the size() call in
		// the loop throws.
		ArrayList<Dsgoodspic> one = (ArrayList<Dsgoodspic>) getIntent().getSerializableExtra("pics");
		ArrayList<View> imageIdListOne = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < one.size(); i++) {
			View layout = inflater.inflate(R.layout.list_item_home_page, null);
			ImageView mImg=(ImageView) layout.findViewById(R.id.page);
			String url = one.get(i).gUrl;
          	// A page whose gUrl is null keeps the layout's own image; when DisplayImage returns
          	// false, the pic_no02 placeholder is shown instead.
          	if (url != null) {
				if (!mImageLoaderHm.DisplayImage(url, mImg, false)) {
					mImg.setImageResource(R.drawable.pic_no02);
				}
			}
			// Each page carries its Dsgoodspic as its tag, so a click handler can read the item
			// back from the view.
			layout.setTag(one.get(i));
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Dsgoodspic  tag = (Dsgoodspic) v.getTag();
				}
			});
			imageIdListOne.add(layout);
		}
		// The indicator count equals the page count, so positions from onPageSelected stay in
		// range; for example, 3 pictures give positions 0 to 2.
		mPageIndicatorView.setCount(imageIdListOne.size());
		mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne, this);
		mViewPager.setAdapter(mViewPagerAdpter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne() );
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.picBg) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
        // The null check covers the case where the activity is destroyed before init has created
        // the loader.
        if(mImageLoaderHm!=null)mImageLoaderHm.stop();
		super.onDestroy();
	}
	
	public class MyOnPageChangeListenerOne implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Only page selection is passed to the indicator; the scroll callbacks below are left
			// empty.
			mPageIndicatorView.setPosition(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
}
