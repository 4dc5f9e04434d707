/*
 * A ListView with a pull-down header for refreshing. The header sits inside a wrapper added as the
 * first, non-selectable list header, and its layout height, read by getVisibleHeight and written
 * by setVisibleHeight, is how far it is pulled open. onTouchEvent grows that height on downward
 * moves at the top of the list, and updateHeaderHeight switches between the normal and ready
 * states as the height passes getContentHeight. A release past that height enters the refreshing
 * state and calls onRefresh once. The caller then shows a result with refreshOk or refreshFail and
 * collapses the header with stopRefresh, which clears mRefreshing so the next pull can trigger
 * again.
 */
package com.rl.ls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rl.ls.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表：在列表顶部下拉露出头部，拉过头部高度后松手开始刷新并回调 onRefresh。
 * 刷新结束时调用 refreshOk()/refreshFail() 显示结果，再调用 stopRefresh() 收起头部。
 * 头部是列表的第一个 header，点击位置要减去 getHeaderViewsCount()。
 */
public class RefreshList extends ListView {

	public interface IRefreshListViewListener {
		void onRefresh();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** 手指移动距离与头部拉开距离之比，拉起来有阻尼感 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Length in milliseconds of the arrow's half turn in either direction.
	 */
	private static final int ROTATE_DURATION = 180;

	private IRefreshListViewListener mListener;
	private final LinearLayout mHeaderView;
	private final View mHeaderContent;
	private final ImageView mArrow;
	private final ProgressBar mProgressBar;
	private final TextView mHint;
	private final TextView mTime;
	private final Animation mRotateUp;
	private final Animation mRotateDown;
	/**
	 * The last state applied by setState; it is used to skip repeats and to choose the arrow
	 * animation when returning to normal.
	 */
	private int mState = STATE_NORMAL;
	/**
	 * True from a refresh-triggering release until stopRefresh. While it is set, another release
	 * cannot fire onRefresh, and a release does not collapse the header to zero.
	 */
	private boolean mRefreshing = false;
	/**
	 * -1 means no gesture is being tracked; every event other than down and move resets it.
	 */
	private float mLastY = -1;

	public RefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The time line stays hidden until refreshOk fills it in.
		mTime.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHint.setText(R.string.xlistview_header_hint_normal);
		// 头部高度为 0 时完全隐藏，下拉时逐渐变高（列表把高度 0 的 header 量成内容高度，所以外面再包一层）
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false for isSelectable keeps the header from being clicked or selected like an
		// item, yet it still occupies position 0.
		addHeaderView(wrapper, null, false);

		// Both animations fill after, so the arrow stays pointing up after mRotateUp until
		// mRotateDown or clearAnimation turns it back.
		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(ROTATE_DURATION);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(ROTATE_DURATION);
		mRotateDown.setFillAfter(true);
	}

	public void setRefreshListListener(IRefreshListViewListener l) {
		mListener = l;
	}

	/** 刷新成功：头部显示"刷新成功"并记下更新时间 */
	public void refreshOk() {
		mArrow.clearAnimation();
		mArrow.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHint.setText(R.string.refreshOk);
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		mTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
		mTime.setVisibility(View.VISIBLE);
	}

	/** 刷新失败：头部显示"刷新失败" */
	public void refreshFail() {
		mArrow.clearAnimation();
		mArrow.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHint.setText(R.string.refreshFail);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (mRefreshing) {
			mRefreshing = false;
			setVisibleHeight(0);
			// Returning to normal restores the arrow and the pull hint that refreshOk or
			// refreshFail replaced.
			setState(STATE_NORMAL, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event was not seen here, the first event measures from itself, so its delta
		// is 0 rather than a jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of where the list sits under the
			// finger.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only while the first row is showing, and only when it is already
			// open (so upward moves can shrink it) or the finger moves down.
			if (getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: an 18 px finger move opens the header by 10 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// 拉头部时列表本身不滚动；移动仍交给列表，松手不算点击
				setSelection(0);
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only on release with the header open beyond its content height;
				// while already refreshing, the release only settles the header.
				if (!mRefreshing && mListener != null && getVisibleHeight() > getContentHeight()) {
					mRefreshing = true;
					setState(STATE_REFRESHING, false);
					mListener.onRefresh();
				}
				// Collapses the header to 0 or, during a refresh, trims it back to the content
				// height.
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		int height = getVisibleHeight();
		// force is needed because mState may already be normal while the hint still shows the
		// result text from refreshOk or refreshFail.
		if (height == 0 && !mRefreshing) {
			// 新的一次下拉，头部恢复成"下拉刷新"
			setState(STATE_NORMAL, true);
		}
		// setVisibleHeight clamps the value at 0, so an upward pull cannot go negative; the cast
		// drops fractions, for example 10.6 becomes 10.
		setVisibleHeight((int) (height + delta));
		if (!mRefreshing) {
			// setState ignores repeats, so the arrow animates only when the height crosses
			// getContentHeight.
			setState(getVisibleHeight() > getContentHeight() ? STATE_READY : STATE_NORMAL, false);
		}
	}

	/** 松手后：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (mRefreshing) {
			// During a refresh, a header pulled past its content snaps back to exactly the content
			// height with the spinner showing; a shorter header is left as it is.
			if (height > getContentHeight()) {
				setVisibleHeight(getContentHeight());
			}
		} else {
			setVisibleHeight(0);
		}
	}

	private void setState(int state, boolean force) {
		// Without force, a request for the current state does nothing, so the arrow animation is
		// not restarted on every move.
		if (state == mState && !force) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow is animated back down only when coming from ready, where mRotateUp left it
			// pointing up; from any other state it is simply reset.
			if (mState == STATE_READY) {
				mArrow.startAnimation(mRotateDown);
			} else {
				mArrow.clearAnimation();
			}
			mHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mArrow.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mArrow.clearAnimation();
			mArrow.startAnimation(mRotateUp);
			mHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mArrow.clearAnimation();
			mArrow.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		// Stored after the switch because the normal case reads the previous state.
		mState = state;
	}

	private int getVisibleHeight() {
		// These are the LinearLayout params set in the constructor; their height is the pulled
		// height.
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// The params are reassigned only when the height changes, which avoids a layout request on
		// every unchanged move.
		if (lp.height != height) {
			lp.height = height;
			mHeaderView.setLayoutParams(lp);
		}
	}

	/** 头部内容的高度，拉过它松手才刷新 */
	private int getContentHeight() {
		// The content reports 0 until it is first laid out, so the fallback is 60 dp, for example
		// 180 px at density 3.
		int h = mHeaderContent.getHeight();
		if (h <= 0) {
			h = (int) (60 * getResources().getDisplayMetrics().density);
		}
		return h;
	}
}
