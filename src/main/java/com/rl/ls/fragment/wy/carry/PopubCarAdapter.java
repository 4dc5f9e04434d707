/*
 * Adapter that gives a list view one row per GoodsBean, inflating the rows from
 * list_item_car_goods; the count and the items come straight from the list passed in.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.ls.R;

import java.util.List;

public class PopubCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> list;
	
	public PopubCarAdapter(Context mContext, List<GoodsBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list is held by reference and must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		GoodsBean bean = list.get(position);
		final ViewHolder holder = new ViewHolder();
		// Only a fresh view is inflated and has its widgets looked up; a recycled view is returned
		// unchanged.
		if (v==null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.list_item_car_goods, null);
			holder.car_goods_name =(TextView)v.findViewById(R.id.car_goods_name);
			holder.car_goods_price =(TextView)v.findViewById(R.id.car_goods_price);
			holder.car_goods_num =(TextView)v.findViewById(R.id.car_goods_num);
			holder.car_btn_add = (ImageView)v.findViewById(R.id.car_btn_add);
			holder.car_btn_min =(ImageView)v.findViewById(R.id.car_btn_min);
		}
		return v;
	}

	class ViewHolder{
		TextView  car_goods_name;
		TextView  car_goods_price;
		TextView  car_goods_num;
		ImageView car_btn_add;
		ImageView car_btn_min;
	}
}
