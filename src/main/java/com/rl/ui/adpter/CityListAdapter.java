/*
 * Lists CityInfo entries as single-label rows using the province item layout, binding each row
 * through a HoldChild kept in the view tag. setDatas swaps in the caller's list and redraws, and
 * tapping a row shows that city's id in a toast.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.R;
import com.rl.tools.Model;
import com.rl.tools.ToastManager;
import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.order.OrderTrackingAct;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	/**
	 * Empty until setDatas is called, so the list starts with no rows.
	 */
	private ArrayList<CityInfo> datas = new ArrayList<CityInfo>();

	public CityListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<CityInfo> items) {
		datas = items;
		super.notifyDataSetChanged();
	}

	public void setItemOnClickListener(View.OnClickListener paramOnClickListener) {
		mOnClickListener = paramOnClickListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CityInfo getItem(int paramInt) {
		return datas.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// Every row has id 0; onItemClick finds the city by position instead.
		return 0L;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = paramView;
		Log.i("devlog", "ClassListAdapter----getView");
		if (localView == null) {
			HoldChild h = new HoldChild();
			localView = LayoutInflater.from(mContext).inflate(R.layout.list_item_province, null);
			h.label = ((TextView) localView.findViewById(R.id.label));
			localView.setTag(h);
		}
		// Binding has no try/catch here, so an exception such as an out-of-range position reaches
		// the list view instead of being logged.
		HoldChild h = (HoldChild) localView.getTag();
		CityInfo ai = getItem(paramInt);
		h.label.setText(ai.label);
		return localView;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			// Only trackBtn is handled; any other view id falls through and does nothing.
			case R.id.trackBtn : {
				Model.startAct(mContext, OrderTrackingAct.class);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long rowId) {
		CityInfo info = getItem(position);
		String id = info.id;
		ToastManager.getInstance(mContext).showText(id);

	}

	private class HoldChild {
		TextView label;
	}
}
