/*
 * Wraps a ViewPager with a page indicator and optional auto-advance. Auto-advance posts message 0
 * to a Handler whose callback is this view. handleMessage moves to the next page, wrapping to the
 * first, and schedules itself again 3 s later. Touches and drag states cancel the pending message
 * and reschedule it once the pager is idle, and detaching cancels it. setAutoScroll schedules
 * nothing itself, so it has to precede setAdapter or attachment to take effect.
 */
package com.rl.ls.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rl.ls.R;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;

import java.util.Random;

public class ViewPageIndicator extends FrameLayout implements Handler.Callback{
	
	private ViewPager mViewPager;
	private RlPageIndicatorView mPageIndicatorView ;
	
	/** 是否自动滚动 **/
	private boolean isAutoScroll = false;
	/**
	 * Bound to the looper of the thread that creates the view, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler(this);
	public ViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.viewpage_indicator, this  , false);
		addView(v);
		
		mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
		mPageIndicatorView = (RlPageIndicatorView) v.findViewById(R.id.pageIndicatorView);	
		
		// 注册对Indicator的监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Down and move cancel the pending advance, and any other action, such as up, restarts the
		// 3 s wait. Returning false leaves the touch to the ViewPager.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isAutoScroll) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						stopScroll();
					} else {
						nextScroll();
					}
				}
				return false;
			}
		});
		
		
		// Random tag from 0 to 999 that handleMessage logs, to tell instances apart.
		id = new Random().nextInt(1000);
	}
	
	/**
	 * Schedules only with auto-scroll on and more than one page. Removing the message first keeps
	 * at most one pending. It reads the adapter, so one must be set.
	 */
	public void nextScroll() {
		if (isAutoScroll && mViewPager.getAdapter().getCount() > 1) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 3000); 
		}
	}
	
	public void setAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;

	}

	public void stopScroll() {
		mHandler.removeMessages(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// nextScroll reads the adapter's count, hence the null check.
		if (mViewPager.getAdapter() != null) {
			nextScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}
	
	public void setAdapter(ViewPagerAdpter adapter){
		mViewPager.setAdapter(adapter);
		mPageIndicatorView.setCount(adapter.getCount());
		nextScroll();
		
		// With fewer than two pages the indicator is hidden, and nextScroll schedules nothing.
		if(adapter.getCount() < 2){
			mPageIndicatorView.setVisibility(View.INVISIBLE);
		}
	}
	private int id ;
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("pager_dev", "id:" + id);
		PagerAdapter ad = mViewPager.getAdapter();
		int count = (ad!=null?ad.getCount() : 0);
		int pos  = ad.getCount();
		int current = mViewPager.getCurrentItem();
	     // Wraps past the last page: with 3 pages, item 2 becomes 3, which equals the count, so it
	     // goes to 0.
	     current = current + 1;  
	     if( current ==pos){  
	    	 current=0;
	     }
		
		mViewPager.setCurrentItem(current ,true);
		
		nextScroll();
		return true;
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			mPageIndicatorView.setPosition(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			return;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is SCROLL_STATE_IDLE, so the wait restarts when a drag or settle ends, and
			// dragging or settling cancels it.
			if (isAutoScroll) {
				if (state == 0) {
					nextScroll();
				} else {
					stopScroll();
				}
			}
			
		}
	}
	
	public void setIndicatorBackground(int color){
		mPageIndicatorView.setBackgroundColor(color);
	}
}
