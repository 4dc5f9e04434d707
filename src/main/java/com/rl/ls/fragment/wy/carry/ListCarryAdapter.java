/*
 * Feeds a list of sellers with one header row on top. Position 0 shows the user's xqName from
 * AccountShare, and positions 1..n show the sellers, so each seller row reads datas at position -
 * 1. Two view types let header and seller rows be recycled separately. setData replaces the list
 * and addData appends to it, and both notify the list view.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.LogTracker;

import java.util.ArrayList;

public class ListCarryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CarryBean.Item> datas = new ArrayList<CarryBean.Item>();
	private ImageLoaderHm<View> mImageLoaderHm;
	private String qisongjia;
	public ListCarryAdapter(Context c, ImageLoaderHm<View> imageLoaderHm) {
		mContext = c;
		mImageLoaderHm = imageLoaderHm;
	}

	/**
	 * Keeps the caller's list itself, so a later addData appends into that same list object.
	 */
	public void setData(ArrayList<CarryBean.Item> items){
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<CarryBean.Item> items){
		if (datas != null)
			datas.addAll(items);
		else
			datas = items;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// No sellers means no rows at all, header included. Otherwise one extra row is counted for
		// the header, so 3 sellers give a count of 4.
		return datas == null || datas.isEmpty() ? 0 : datas.size() + 1;
	}

	@Override
	public CarryBean.Item getItem(int arg0) {
		return datas == null ? null : datas.get(arg0 - 1);
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row is not clickable; only seller rows are.
		return position > 0;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		
		LogTracker.traceE("position=="+position);
		int type = P1;
		// Position 0 is always the header row; the sellers follow it, datas.get(0) at position 1.
		if (position <1) {
			LogTracker.traceE("getView----header=="+position);
			type = P0;
		} else {
			LogTracker.traceE("getView----其他的=="+position);
			type = P1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return COUNT;
	}
	
	private static final int P0 = 0;
	private static final int P1 = 1;
	private static final int COUNT = 2;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		switch (type) {
		case P0:
			convertView = getHeaderView(convertView);
			break;
		case P1:
			convertView = getOtherView(position, convertView);
			break;
		}
		return convertView;
	}

	private View getOtherView(int position, View convertView) {
		LogTracker.traceE("getOtherView=="+position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_carry, null);
			holder.carry_img = (ImageView) convertView.findViewById(R.id.carry_img);
			holder.carry_img_star = (ImageView) convertView.findViewById(R.id.carry_img_star);
			holder.carry_txt_name = (TextView) convertView.findViewById(R.id.carry_txt_name);
			holder.carry_txt_num = (TextView) convertView.findViewById(R.id.carry_txt_num);
			holder.carry_txt_qs = (TextView) convertView.findViewById(R.id.carry_txt_qs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CarryBean.Item carryItem = datas.get(position - 1);
		String name = carryItem.name;
		holder.carry_txt_name.setText(name);
		
		String logImg = carryItem.imgUrl;
		// An empty, missing or "null" image URL, or a false result from DisplayImage, falls back
		// to the jss drawable.
		if (logImg != null && !"".equals(logImg) && !"null".equals(logImg)) {
			boolean a = mImageLoaderHm.DisplayImage(logImg, holder.carry_img, false);
			if (!a) {
				holder.carry_img.setImageResource(R.drawable.jss);
			}
		} else {
			holder.carry_img.setImageResource(R.drawable.jss);
		}
		//num = 月售： 销量
		int ysn = carryItem.saleNum;
		if ("null".equals(ysn)) {
			ysn = 0;
		}
		holder.carry_txt_num.setText("月售："+ysn +" 单");
		String qsj = carryItem.leastMoney;//起送价
		int sendTime = carryItem.sendTime;
		// Builds the minimum-order text: "" or "null" give "起送:0元", "20.0" is whole and prints as
		// "起送: 20元", and "8.5" keeps its fraction as "起送: 8.5元". The text goes into the qisongjia
		// field and is read back right after, so the field only carries the current row's text.
		if ("null".equals(qsj)||"".equals(qsj)) {
			qisongjia = "起送"+":0元";
		} else {
			double q_f = Double.valueOf(qsj);
			if (q_f % 1 == 0 ) {
				int qi_i = new Double(q_f).intValue();
				qisongjia = "起送"+": "+qi_i+"元";
			} else {
				qisongjia = "起送"+": "+q_f+"元";
			}
		}
		String ms = qisongjia+"丨"+"商家配送";
		holder.carry_txt_qs.setText(ms);
		return convertView;
	}


	/**
	 * Inflates a new header on every call instead of reusing convertView. If the account has no
	 * xqName, the title stays in the layout but is hidden.
	 */
	private View getHeaderView(View convertView) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.list_item_carry_title, null);
		TextView titleView = (TextView) inflate.findViewById(R.id.xqTitle);
		String xqName = AccountShare.getUserBean(mContext).xqName;
		if (xqName !=null) {			
			titleView.setText(xqName);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
		return inflate;
	}

	/**
	 * Caches a seller row's child views on the row through setTag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView carry_img;
		ImageView carry_img_star;
		TextView carry_txt_name;
		TextView carry_txt_num;
		TextView carry_txt_qs;
	}
}
