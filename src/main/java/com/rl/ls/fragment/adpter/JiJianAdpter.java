/*
 * Lists send records, showing the receiver name, creation time and a status word on each row. Data
 * enters through setData or addData, and getView fills each row from the stored list by position.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.JiJianBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JiJianAdpter extends BaseAdapter {

	private Context mContext;

	private ArrayList<JiJianBean.Item> datas = new ArrayList<JiJianBean.Item>();

	public JiJianAdpter(Context c) {
		mContext = c;
	}

	/**
	 * Stores the caller's list itself, so addData later appends into it. Passing null leaves
	 * getCount at zero.
	 */
	public void setData(ArrayList<JiJianBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<JiJianBean.Item> items) {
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

	public JiJianBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_jijian, null);
		}

		TextView txt01 = (TextView) item.findViewById(R.id.name);
		TextView txt02 = (TextView) item.findViewById(R.id.time);
		TextView txt03 = (TextView) item.findViewById(R.id.state);

		JiJianBean.Item i = datas.get(position);

		// The literal text "null" means there is no receiver and clears the name, which also stops
		// a recycled row from showing an earlier name.
		if (!"null".equals(i.receiverName)) {
			txt01.setText(i.receiverName); // 名称

		} else {
			txt01.setText(""); // 名称
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Any createTime other than "null" is parsed as epoch milliseconds; the else branch blanks
		// the field for reused rows.
		if (!"null".equals(i.createTime)) {

			Date da = new Date(Long.parseLong(i.createTime));

			String t = df.format(da);

			txt02.setText(t + "");
		} else {
			txt02.setText("");
		}

		// Starts empty, so a status outside 0, 1 and 2 shows no text.
		String s = "";

		// 状态0:已取消；1:未接收；2:已接收；

		if (i.status == 0) {
			s = "已取消";
		} else if (i.status == 1) {
			s = "未接收";
		} else if (i.status == 2) {
			s = "已接收";
		}

		txt03.setText(s);

		return item;
	}

}
