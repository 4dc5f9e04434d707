/*
 * Lists building names, one text view per row, from items the caller sets or appends.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.LouPanBean;

import java.util.ArrayList;

public class LouPanAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<LouPanBean.Item> datas = new ArrayList<LouPanBean.Item>();

	public LouPanAdapter(Context v) {
		this.mContext = v;

	}

	public void setData(ArrayList<LouPanBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the stored list, or adopts the given list when none is held, then asks the view
	 * to redraw.
	 */
	public void addData(ArrayList<LouPanBean.Item> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public LouPanBean.Item getItem(int arg0) {
		return datas == null ? null : datas.get(arg0);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		
		// A null convertView means no row is available for reuse, so a new one is inflated from
		// list_item_loupan.
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_loupan, null);
		}
		
		TextView tv_loupan = (TextView) item.findViewById(R.id.tv_loupan);
		LouPanBean.Item loupan = datas.get(position);
		// Only a non-null item sets the name text.
		if(loupan != null && !"".equals(loupan)){
			tv_loupan.setText(loupan.name);
		}
		

		return item;
	}

}
