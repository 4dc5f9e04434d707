/*
 * Pages through a list of image views in a ViewPager, with a row of dots below that marks the
 * current page. Both image setters build their ImageViews and hand them to setViews, which
 * rebuilds the dots, refreshes the adapter, returns to page 0 and restarts autoplay. Autoplay is
 * one runnable on the main-thread handler that reposts itself every DELAY ms while more than one
 * image is shown. startPlay posts only while the view is attached to a window, and a finger on the
 * pager holds playback until it lifts. The adapter reads the same views list that setViews fills.
 */
package welriro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rl.rendavio.ImageLoaderHm;

import java.util.ArrayList;
import java.util.List;

import welriro.view.kanner.R;

/**
 * 轮播图：图片来自网络地址或本地资源，下方圆点指示当前页，
 * 多于一张时每 3 秒自动翻到下一页，手指按住时暂停。
 */
public class Kanner extends FrameLayout {

	private static final long DELAY = 3000;

	private final ViewPager vp;
	private final LinearLayout ll_dot;
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<View> dots = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageLoaderHm<View> imageLoader;
	private boolean attached;

	/**
	 * Advances one page and wraps to the start: with 3 views, item 2 goes to (2 + 1) % 3 = 0. When
	 * one view or none is left, it stops reposting and the loop ends.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (views.size() > 1) {
				vp.setCurrentItem((vp.getCurrentItem() + 1) % views.size(), true);
				handler.postDelayed(this, DELAY);
			}
		}
	};

	public Kanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this layout, so the lookups below search its new
		// children.
		View v = LayoutInflater.from(context).inflate(R.layout.kanner_layout, this, true);
		vp = (ViewPager) v.findViewById(R.id.vp);
		ll_dot = (LinearLayout) v.findViewById(R.id.ll_dot);
		vp.setAdapter(new KannerAdapter());
		// Page selection drives the dots, so swipes and autoplay moves both update them.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// DOWN and MOVE cancel the pending advance. UP, CANCEL and any other action
				// schedule a full DELAY from now. Returning false leaves the touch to the pager so
				// swiping still works.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					stopPlay();
				} else {
					startPlay();
				}
				return false;
			}
		});
	}

	/** 网络图片，加载完成前显示 loading 图 */
	public void setImagesUrl(List<String> imagesUrl) {
		// The loader is created on the first URL call and reused for later ones.
		if (imageLoader == null) {
			imageLoader = new ImageLoaderHm<View>(getContext(), 750);
		}
		List<ImageView> list = new ArrayList<ImageView>();
		for (String url : imagesUrl) {
			ImageView iv = newImageView();
			// The placeholder is set only when DisplayImage returns false; a true result leaves
			// the view as the loader set it.
			if (!imageLoader.DisplayImage(url, iv, false)) {
				iv.setImageResource(R.drawable.loading);
			}
			list.add(iv);
		}
		setViews(list);
	}

	/** 本地图片资源 */
	public void setImagesRes(int[] imagesRes) {
		List<ImageView> list = new ArrayList<ImageView>();
		for (int res : imagesRes) {
			ImageView iv = newImageView();
			iv.setImageResource(res);
			list.add(iv);
		}
		setViews(list);
	}

	private ImageView newImageView() {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	private void setViews(List<ImageView> list) {
		// Stopping first keeps a pending task from paging over the list while it is being
		// replaced.
		stopPlay();
		views.clear();
		views.addAll(list);
		ll_dot.removeAllViews();
		dots.clear();
		// 6 dp dots with 3 dp on each side. At density 2.0 that is 12 px dots with 6 px margins;
		// the cast truncates.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < views.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			ll_dot.addView(dot, lp);
			dots.add(dot);
		}
		// 只有一张图时不显示圆点
		ll_dot.setVisibility(views.size() > 1 ? View.VISIBLE : View.GONE);
		// Because getItemPosition answers POSITION_NONE, this makes the pager drop every page and
		// build the new ones.
		vp.getAdapter().notifyDataSetChanged();
		vp.setCurrentItem(0, false);
		// Called directly because the pager may not report a selection when it already stands on
		// page 0.
		selectDot(0);
		startPlay();
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus
					: R.drawable.dot_blur);
		}
	}

	private void startPlay() {
		handler.removeCallbacks(task);
		// When the view is not attached nothing is posted; onAttachedToWindow starts playback
		// later.
		if (attached && views.size() > 1) {
			handler.postDelayed(task, DELAY);
		}
	}

	private void stopPlay() {
		handler.removeCallbacks(task);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before stopping, so a startPlay from a late touch event cannot post again.
		attached = false;
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * Each page is the ImageView itself, so the key object returned for a page is that view.
	 */
	private class KannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = views.get(position);
			// The view may still have a parent from an earlier instantiation, for example after a
			// data change, and addView fails for a child that already has one.
			if (iv.getParent() instanceof ViewGroup) {
				((ViewGroup) iv.getParent()).removeView(iv);
			}
			container.addView(iv);
			return iv;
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
}
