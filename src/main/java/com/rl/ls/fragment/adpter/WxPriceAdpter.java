/*
 * Backs a list of repair price entries: each Price row in list_item_wx_price shows its title and
 * its price. setData replaces the list and addData appends to it, and both refresh the view.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.WxBean;
import com.rl.ls.net.data.WxBean.Price;

import java.util.ArrayList;

public class WxPriceAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Price> datas=new ArrayList<WxBean.Price>();
	public WxPriceAdpter(Context context) {
		this.mContext=context;
	}
	
	public void setData(ArrayList<Price> d) {
		// Stores the caller's list itself, so later addData calls append into that list.
		this.datas = d;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Price> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return   datas==null ?0: datas.size();
	}

	@Override
	public Price getItem(int position) {
		return datas ==null ?null: datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_wx_price, null);
		}
		TextView txt01=(TextView) item.findViewById(R.id.txt01);   //标题
		TextView txt02=(TextView) item.findViewById(R.id.txt02);     //价格
 
		 Price i= datas.get(position);
		 txt01.setText(i.title);

		 // The price is joined as it is, with no number formatting, between the currency sign and
		 // the unit, so a price of 50 shows as "￥50 元".
		 txt02.setText("￥"+i.price+" 元");
		
	    return item;
	}

}
