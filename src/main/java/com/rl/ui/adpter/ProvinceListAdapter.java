/*
 * Shows ProvinceInfo entries in a ListView, one label per row, and on an item click shows that
 * entry's id in a toast. Rows are recycled through a HoldChild kept in each row's tag.
 */
package com.rl.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.R;
import com.rl.tools.Model;
import com.rl.tools.ToastManager;
import com.rl.ui.mine.address.ProvinceInfo;
import com.rl.ui.order.OrderTrackingAct;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseAdapter implements
		OnClickListener, OnItemClickListener {

	/**
	 * Replaced as a whole by setDatas. Positions index this list for both getView and onItemClick.
	 */
	private ArrayList<ProvinceInfo> datas = new ArrayList<ProvinceInfo>();

	private Context mContext;

	private OnClickListener mOnClickListener;

	public ProvinceListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<ProvinceInfo> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProvinceInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Log.i("devlog", "ClassListAdapter----getView");
		if (v == null) {
			HoldChild h = new HoldChild();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_province, null);
			h.label = (TextView) v.findViewById(R.id.label);
			v.setTag(h);
		}

		// The label is rebound on every call, so a recycled row shows the province for its current
		// position.
		HoldChild h = (HoldChild) v.getTag();
		
		ProvinceInfo info = getItem(position);

		h.label.setText(info.label);
		
		return v;
	}

	private class HoldChild {
		TextView label;
	}

	/**
	 * Only a view with the trackBtn id does anything here: it opens OrderTrackingAct.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.trackBtn) {
			Model.startAct(mContext, OrderTrackingAct.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		// Looks up the tapped entry by its position and toasts its id string.
		ProvinceInfo info = getItem(position);
		String id = info.id;
		ToastManager.getInstance(mContext).showText(id);
	}
}
