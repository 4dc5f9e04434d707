/*
 * List adapter that shows rows of two times and a nickname from DbJSXQBean items. Each item's
 * millisecond timestamp is formatted twice: once as a full date-time and once as the bare digits
 * of the time of day. setData replaces the backing list and addData appends to it, and both
 * refresh the list. getView reuses rows through a holder stored as the view tag.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DbJSXQAdapter extends BaseAdapter {

	private ArrayList<DbJSXQBean.Item> datas = new ArrayList<DbJSXQBean.Item>();
	private Context mContext;
	/**
	 * SimpleDateFormat is not thread-safe, and these two are shared by all rows. A time of day of
	 * 12:34:56.789 ends the first string with "12:34:56.789" and gives "123456789" for the second.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	SimpleDateFormat format2 = new SimpleDateFormat("HHmmssSSS");

	public DbJSXQAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<DbJSXQBean.Item> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into whatever list is held. After setData that is the caller's own list object, so
	 * the caller's list changes too.
	 */
	public void addData(ArrayList<DbJSXQBean.Item> datas) {
		if (this.datas != null) {
			this.datas.addAll(datas);
		} else {
			this.datas = datas;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public DbJSXQBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view == null) {
				HoldChild holdChild = new HoldChild();
				view = LayoutInflater.from(this.mContext).inflate(R.layout.item_db_jsxq, null);
				holdChild.ll_title_jsxq = (LinearLayout) view.findViewById(R.id.ll_title_jsxq);
				holdChild.tv_time1_jsxq = (TextView) view.findViewById(R.id.tv_time1_jsxq);
				holdChild.tv_time2_jsxq = (TextView) view.findViewById(R.id.tv_time2_jsxq);
				holdChild.tv_nickname_jsxq = (TextView) view.findViewById(R.id.tv_nickname_jsxq);
				view.setTag(holdChild);
			}
			HoldChild holdChild = (HoldChild) view.getTag();
			// The header is shown on the first row only. Recycled views must be set back to GONE,
			// or an old header would reappear further down.
			if (position == 0) {
				holdChild.ll_title_jsxq.setVisibility(View.VISIBLE);
			} else {
				holdChild.ll_title_jsxq.setVisibility(View.GONE);
			}
			DbJSXQBean.Item item = this.datas.get(position);
			Date date = new Date(item.dbTime);
			String time1 = format.format(date);
			String time2 = format2.format(date);
			holdChild.tv_time1_jsxq.setText(time1);
			holdChild.tv_time2_jsxq.setText(time2);
			holdChild.tv_nickname_jsxq.setText(item.nickname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private class HoldChild {
		LinearLayout ll_title_jsxq;
		TextView tv_time1_jsxq;
		TextView tv_time2_jsxq;
		TextView tv_nickname_jsxq;
	}

}
