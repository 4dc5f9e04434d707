/*
 * Backs a list of notices: for each NoticeBean row it inflates list_item_wy_notice, puts the title
 * in txt01 and the creation time, formatted as yyyy-MM-dd HH:mm:ss, in txt02. setData replaces the
 * list and addData appends to it, and both refresh the view through notifyDataSetChanged.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NoticeBean> datas=new ArrayList<NoticeBean>();
	public NoticeAdpter(Context context) {
		this.mContext=context;
	}
	
	/**
	 * 只添加一次性数据
	 * @param itemlist
	 */
	public void setData(ArrayList<NoticeBean> itemlist) {
		// Keeps the caller's list object itself, so a later addData appends into that same list.
		this.datas = itemlist;
		notifyDataSetChanged();
	}

	/**
	 * 既添加一次性数据，又可重复加载
	 * @param items
	 */
	public void addData(ArrayList<NoticeBean> items) {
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
	public NoticeBean getItem(int position) {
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
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_wy_notice, null);
		}
		TextView txt01=(TextView) item.findViewById(R.id.txt01);                //名称
		TextView txt02=(TextView) item.findViewById(R.id.txt02);     //时间

		NoticeBean n= datas.get(position);
		txt01.setText(n.title);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// createTime is a string of epoch milliseconds, and only the literal text "null" counts as
		// missing and blanks the field. For example, "1000" is one second after the epoch, shown
		// in the device's time zone.
		if (!"null".equals(n.createTime)) {
			Date date = new Date(Long.parseLong(n.createTime));
			String t = sdf.format(date);
			txt02.setText("" + t);
		} else {

			txt02.setText("");
		}
		
		
		
		
	    return item;
	}

}
