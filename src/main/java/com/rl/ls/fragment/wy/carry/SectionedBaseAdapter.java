/*
 * Flattens (section, position) data into list rows, where each section takes one header row plus
 * getCountForSection rows. Every flat-position method rescans sections from 0, so each lookup
 * costs one pass over the sections. Headers and items have separate view types, so ListView
 * recycles them apart, and header rows are disabled. The flat BaseAdapter methods are final, so
 * subclasses supply only the six abstract ones.
 */
package com.rl.ls.fragment.wy.carry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组先是一行组头，再是该组的各行。子类按 (组, 组内位置) 给出数据和视图，
 * 这里把它们摊平成 ListView 的行号。PinnedHeaderListView 用它把当前组的组头钉在列表顶部
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// For example, sections of 2 and 3 items give 3 + 4 = 7 rows. Row 0 is the first
			// header and rows 1-2 are its items; row 3 is the second header and rows 4-6 are its
			// items.
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** 行号所在的组；超出最后一行时返回最后一组 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + getCountForSection(s) + 1;
			if (position >= start && position < end) {
				return s;
			}
			start = end;
		}
		// With no sections this gives 0.
		return Math.max(0, getSectionCount() - 1);
	}

	/** 行号在组内的位置；组头行返回 -1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + getCountForSection(s) + 1;
			if (position >= start && position < end) {
				// In the example above, row 5 lies in section 1, which starts at 3, so the result
				// is 5 - 3 - 1 = 1. A header row gives -1.
				return position - start - 1;
			}
			start = end;
		}
		// Rows past the end also give -1, so isSectionHeader reports them as headers.
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// Header rows carry no item and give null; their id below is -1.
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? -1 : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			// The header view receives the recycled convertView, which getItemViewType keeps to
			// header-type views.
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		// Must match the two values getItemViewType returns.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
