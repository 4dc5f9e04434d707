/*
 * Builds a bottom tab bar from layout attributes: the constructor reads count, names, icons and
 * visibility into parallel arrays of length num, and buildTabs inflates one equal-width tab per
 * index. Each tab keeps its index in its tag, and a click on a tab other than the current one goes
 * to setCurrentTab with the listener asked first. showTab applies icon, text color, background and
 * selected state to one tab. No tab is selected until setCurrentTab is first called.
 */
package com.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevan.framework.R;

/**
 * 底部标签栏。标签由布局属性给出（styleable TabHostView）：
 * num 标签个数，name_array 标签名（字符串数组），icon_array 选中时的图标，
 * icon_disable_array 未选中时的图标，icon_visble_array 各标签是否显示（布尔数组，缺省显示）。
 * 点击标签或 setCurrentTab(i, true) 时先问 onTabSelectListener，它返回 true 才切换。
 */
public class TabHostView extends LinearLayout implements View.OnClickListener {

	/**
	 * 选择标签时回调，返回是否切换到该标签
	 */
	public interface onTabSelectListener {
		boolean onTabSelect(int position);
	}

	private int mNum;
	private String[] mNames;
	private int[] mIcons;
	private int[] mIconsDisable;
	private boolean[] mVisible;
	private View[] mTabs;
	private ImageView[] mImgs;
	private TextView[] mTxts;
	/**
	 * -1 means no tab has been selected yet.
	 */
	private int mCurrent = -1;
	private onTabSelectListener mOnTabSelectListener;

	public TabHostView(Context context) {
		this(context, null);
	}

	public TabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int num = 0;
		int nameArray = 0;
		int iconArray = 0;
		int iconDisableArray = 0;
		int iconVisbleArray = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabHostView);
			num = a.getInt(R.styleable.TabHostView_num, 0);
			nameArray = a.getResourceId(R.styleable.TabHostView_name_array, 0);
			iconArray = a.getResourceId(R.styleable.TabHostView_icon_array, 0);
			iconDisableArray = a.getResourceId(R.styleable.TabHostView_icon_disable_array, 0);
			iconVisbleArray = a.getResourceId(R.styleable.TabHostView_icon_visble_array, 0);
			a.recycle();
		}
		Resources res = getResources();
		mNames = nameArray != 0 ? res.getStringArray(nameArray) : new String[0];
		if (num <= 0) {
			// Without a positive num the tab count is the number of names; with neither, there are
			// zero tabs.
			num = mNames.length;
		}
		mNum = num;
		mIcons = readResourceIds(res, iconArray, num);
		mIconsDisable = readResourceIds(res, iconDisableArray, num);
		mVisible = readBooleans(res, iconVisbleArray, num);
		buildTabs();
	}

	private static int[] readResourceIds(Resources res, int arrayId, int num) {
		int[] ids = new int[num];
		if (arrayId != 0) {
			TypedArray ta = res.obtainTypedArray(arrayId);
			// Entries past the end of the resource array stay 0, meaning no icon.
			for (int i = 0; i < num && i < ta.length(); i++) {
				ids[i] = ta.getResourceId(i, 0);
			}
			ta.recycle();
		}
		return ids;
	}

	private static boolean[] readBooleans(Resources res, int arrayId, int num) {
		boolean[] values = new boolean[num];
		TypedArray ta = arrayId != 0 ? res.obtainTypedArray(arrayId) : null;
		for (int i = 0; i < num; i++) {
			// A missing array or entry counts as visible: num 4 with a two-entry array leaves tabs
			// 3 and 4 shown.
			values[i] = ta == null || i >= ta.length() || ta.getBoolean(i, true);
		}
		if (ta != null) {
			ta.recycle();
		}
		return values;
	}

	private void buildTabs() {
		removeAllViews();
		mTabs = new View[mNum];
		mImgs = new ImageView[mNum];
		mTxts = new TextView[mNum];
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mNum; i++) {
			View tab = inflater.inflate(R.layout.tab_host, this, false);
			mImgs[i] = (ImageView) tab.findViewById(R.id.tab_host_img);
			mTxts[i] = (TextView) tab.findViewById(R.id.tab_host_txt);
			// Tabs beyond the names array get empty text.
			mTxts[i].setText(i < mNames.length ? mNames[i] : "");
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			tab.setVisibility(mVisible[i] ? View.VISIBLE : View.GONE);
			// Width 0 with weight 1 splits the bar evenly among visible tabs; tabs that are GONE
			// take no share.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			addView(tab, lp);
			mTabs[i] = tab;
			showTab(i, false);
		}
	}

	public void setOnTabSelectListener(onTabSelectListener l) {
		mOnTabSelectListener = l;
	}

	/**
	 * 切换到第 index 个标签。callListener 为 true 时先问 onTabSelectListener，返回 false 则不切换；
	 * 为 false 时只改变标签的选中样式。index 超出范围时抛 IndexOutOfBoundsException。
	 */
	public void setCurrentTab(int index, boolean callListener) {
		if (index < 0 || index >= mNum) {
			throw new IndexOutOfBoundsException("tab " + index + " of " + mNum);
		}
		// A listener returning false leaves the current tab and all styles unchanged.
		if (callListener && mOnTabSelectListener != null && !mOnTabSelectListener.onTabSelect(index)) {
			return;
		}
		int old = mCurrent;
		mCurrent = index;
		// The old tab is reset only if one existed and differs; choosing the same index just
		// reapplies the selected style.
		if (old >= 0 && old != index) {
			showTab(old, false);
		}
		showTab(index, true);
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		// A click on the current tab does nothing, so the listener is not asked again.
		if (index != mCurrent) {
			setCurrentTab(index, true);
		}
	}

	private void showTab(int i, boolean selected) {
		Resources res = getResources();
		int icon = selected ? mIcons[i] : mIconsDisable[i];
		if (icon == 0) {
			// If one icon of the pair is missing the other is used; with both 0 the image is
			// hidden.
			icon = selected ? mIconsDisable[i] : mIcons[i];
		}
		if (icon != 0) {
			mImgs[i].setImageResource(icon);
			mImgs[i].setVisibility(View.VISIBLE);
		} else {
			mImgs[i].setVisibility(View.GONE);
		}
		mTxts[i].setTextColor(res.getColor(selected ? R.color.tab_txt_eable_color : R.color.tab_txt_disable_color));
		mTabs[i].setBackgroundColor(res.getColor(selected ? R.color.tab_bg_select_color : R.color.tab_bg_color));
		mTabs[i].setSelected(selected);
	}
}
