/*
 * Lists messages, filling each row's three text views with the title, update time and content of
 * the message at that position. setData replaces the stored list and addData appends to it, and
 * both trigger a redraw.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.MessageBean;

import java.util.ArrayList;

public class MessAdpter extends BaseAdapter {

	private Context mContext;

	/**
	 * Starts empty, so the list shows no rows until data arrives.
	 */
	private ArrayList<MessageBean> datas = new ArrayList<MessageBean>();

	public MessAdpter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<MessageBean> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<MessageBean> items) {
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

	public MessageBean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		// Reuses convertView when one is given; only a fresh row is inflated.
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_mess, null);
		}

		TextView txt01 = (TextView) item.findViewById(R.id.txt01);
		TextView txt02 = (TextView) item.findViewById(R.id.txt02);
		TextView txt03 = (TextView) item.findViewById(R.id.txt03);

		MessageBean i = datas.get(position);

		txt01.setText(i.title);

		// updateTime is shown as given, with no date formatting, unlike the other time fields in
		// these adapters.
		txt02.setText(i.updateTime);
		
		txt03.setText(i.content);
		

		return item;
	}

}
