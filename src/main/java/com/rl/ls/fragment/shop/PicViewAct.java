/*
 * Full-screen viewer for the goods pictures passed in the "pics" intent extra. init inflates one
 * page view per picture, loads each picture's gUrl through the image loader, and hands the views
 * to a ViewPager. The page indicator is sized to the picture count and follows page changes
 * through MyOnPageChangeListenerOne. Tapping the picBg view closes the activity, and onDestroy
 * stops the image loader.
 */
package com.rl.ls.fragment.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.utils.SysApplication;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;

import java.util.ArrayList;

/**
 *  商品图片浏览
 */
public class PicViewAct extends AbsNetFragmentAct implements View.OnClickListener {
	
	private ImageLoaderHm<View> mImageLoaderHm;
	private RlPageIndicatorView mPageIndicatorView;
	private ViewPager mViewPager;
	private ViewPagerAdpter mViewPagerAdpter;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_pic_view;
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) findViewById(R.id.pageIndicatorView);
		
		findViewById(R.id.picBg).setOnClickListener(this);
		
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this,750);
		
		// getSerializableExtra returns null when the extra is absent, so the loop below requires
		// the caller to supply the list.
		ArrayList<GoodsInfoBean.Dsgoodspic> one = (ArrayList<GoodsInfoBean.Dsgoodspic>)
				getIntent().getSerializableExtra("pics");
		
		ArrayList<View> imageIdListOne = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < one.size(); i++) {
			View layout = (View) inflater.inflate(
					R.layout.list_item_home_page, null);
			ImageView mImg = (ImageView) layout.findViewById(R.id.page);
			String url = one.get(i).gUrl;
			if(url!=null){
				// When DisplayImage returns false the view falls back to pic_no02; a null url
				// leaves the image as the layout defines it.
				boolean bln = mImageLoaderHm.DisplayImage(url,mImg,false);
				if(!bln){
					mImg.setImageResource(R.drawable.pic_no02);
				}
			}				
			layout.setTag(one.get(i));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsInfoBean.Dsgoodspic tag = (GoodsInfoBean.Dsgoodspic) v.getTag();
				}
			});
			imageIdListOne.add(layout);
		}
		// The indicator count matches the page count; for example, three pictures give positions 0
		// to 2, which onPageSelected moves through.
		mPageIndicatorView.setCount(imageIdListOne.size());
		mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne, this);
		mViewPager.setAdapter(mViewPagerAdpter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.picBg){
			finish();
		}
	}
	
	/**
	 * 监听
	 */
	public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// arg0 is the newly selected page index, passed straight to the indicator.
			mPageIndicatorView.setPosition(arg0);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mImageLoaderHm!=null)mImageLoaderHm.stop();
		super.onDestroy();
	}

}
