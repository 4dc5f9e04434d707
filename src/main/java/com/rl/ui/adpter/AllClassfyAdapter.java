/*
 * Drives a two-level category picker: this list shows top-level ClassfyList entries, and tapping
 * one fills a separate GridView with the Classfy entries whose parentId equals the tapped entry's
 * id. setData must supply both the parent list and the full child list, because the filtering on
 * tap reads datas1. The tapped index is kept in pos, and getView highlights only the row at that
 * index.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rl.R;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;

import java.util.ArrayList;

public class AllClassfyAdapter extends BaseAdapter
		implements
			AdapterView.OnItemClickListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<ClassfyList> datas = new ArrayList<ClassfyList>();
	/**
	 * Full child list from setData; each tap scans all of it to pick the tapped parent's children.
	 */
	ArrayList<Classfy> datas1 = new ArrayList<Classfy>();
	public GridView mGridView;
	public GridviewAdapter mGridviewAdapter;
	public RelativeLayout progress;

	public AllClassfyAdapter(Context context, GridView gridView,
			GridviewAdapter gridviewAdapter, RelativeLayout pg) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mGridView = gridView;
		mGridviewAdapter = gridviewAdapter;
		progress = pg;
	}

	public void setData(ArrayList<ClassfyList> allDatas,
			ArrayList<Classfy> datas1) {
		datas = allDatas;
		this.datas1 = datas1;
		super.notifyDataSetChanged();
	}

	/**
	 * Appends to the list that setData stored, so the caller's own list grows as well.
	 */
	public void addData(ArrayList<ClassfyList> allDatas) {
		datas.addAll(allDatas);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return this.datas.size();
	}

	public void clear() {
		this.datas.clear();
		super.notifyDataSetChanged();
	}

	public ClassfyList getItem(int paramInt) {
		return this.datas.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return 0L;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = paramView;

		try {
			if (localView == null) {
				HoldChild h = new HoldChild();
				localView = this.mLayoutInflater.inflate(
						R.layout.list_item_all_classfy, null);
				h.name = ((TextView) localView.findViewById(R.id.name));
				h.line = ((TextView) localView.findViewById(R.id.line));
				localView.setTag(h);
			}
			HoldChild h = (HoldChild) localView.getTag();
			final ClassfyList item = getItem(paramInt);
			h.name.setText(item.name);

			// The row at pos gets red text, a white background and a visible divider, and every
			// other row is reset to black on gray, which also clears a highlight left on a
			// recycled row. INVISIBLE keeps the divider's space, so rows don't shift.
			if (pos == paramInt) {
				h.name.setTextColor(mContext.getResources().getColor(
						R.color.jwl_red));
				h.name.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
				h.line.setVisibility(View.VISIBLE);
			} else {
				h.name.setTextColor(mContext.getResources().getColor(
						R.color.black));
				h.name.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray_small));
				h.line.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return localView;
	}

	/**
	 * Defaults to 0, so the first row is highlighted before any tap.
	 */
	private int pos = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {
		final ClassfyList item = getItem(position);
		pos = position;
		// Redraws the list so the highlight moves to the tapped row.
		notifyDataSetChanged();

		ArrayList<Classfy> datasChoose = new ArrayList<Classfy>();
		for (int i = 0; i < datas1.size(); i++) {

			// For example, tapping a parent with id "7" copies every child whose parentId is "7"
			// into datasChoose, in list order; if none match, the grid gets an empty list.
			if (item.id.equals(datas1.get(i).parentId)) {
				datasChoose.add(datas1.get(i));
			}
		}
		mGridviewAdapter.setData(datasChoose);
		// The grid adapter is reattached after its data is replaced, so the grid shows the new
		// children.
		mGridView.setAdapter(mGridviewAdapter);

	}

	private class HoldChild {
		TextView name;
		TextView line;
	}
}
