/*
 * Binds recharge records to rows inflated from item_db_charge, using a ViewHolder so that recycled
 * rows skip the findViewById calls. setData and addData change the list and then notify the
 * ListView.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: （充值记录Adapter）
 */
public class ListDbRechargeAdapeter extends BaseAdapter {

	private final Context mContext;

	/** 充值记录集合 */
	private ArrayList<DbRechargeBean> drList = new ArrayList<DbRechargeBean>();

	public ListDbRechargeAdapeter(Context context) {
		mContext = context;
	}

	public void clear() {
		if (drList != null && drList.size() > 0) {
			drList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the caller's list itself, not a copy, so a later addData appends into that same list.
	 * Passing null makes getCount return 0.
	 */
	public void setData(ArrayList<DbRechargeBean> items) {
		drList = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<DbRechargeBean> items) {
		// The list can be null after setData(null), and in that case the new items are adopted as
		// the list.
		if (drList != null) {
			drList.addAll(items);
		} else {
			drList = items;
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return drList == null ? 0 : drList.size();
	}

	@Override
	public DbRechargeBean getItem(int position) {
		// Returns null only when the list is null. A position outside the list's size throws
		// IndexOutOfBoundsException.
		return drList == null ? null : drList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder h;
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_db_charge, null);
			h.txt_money = (TextView) v.findViewById(R.id.txt_money);
			h.txt_time = (TextView) v.findViewById(R.id.txt_time);
			h.txt_remark = (TextView) v.findViewById(R.id.txt_remark);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// 处理数据
		DbRechargeBean rb = getItem(position);
		h.txt_money.setText(rb.money);

		// payTime is parsed as epoch milliseconds and formatted in the device's time zone. A
		// non-numeric value throws NumberFormatException, while an empty value shows the fallback
		// text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = rb.payTime;
		if (StringUtils.isNotEmpty(time)) {
			Date date = new Date(Long.parseLong(time));
			String t = format.format(date);
			h.txt_time.setText(t);
		} else {
			h.txt_time.setText("暂时无法获得");
		}

		// The remark is always set, either the text or a placeholder, so a recycled row never
		// keeps the remark of an earlier record.
		if (StringUtils.isNotEmpty(rb.remark)) {
			h.txt_remark.setText(rb.remark);
		} else {
			h.txt_remark.setText("暂无备注");
		}
		return v;
	}

	class ViewHolder {

		TextView txt_money, txt_time, txt_remark;

	}
}
