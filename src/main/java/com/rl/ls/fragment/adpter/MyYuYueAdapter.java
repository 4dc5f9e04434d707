/*
 * Lists appointments, and each row shows the building id, the start time, the end hour, the
 * contact name and mobile, and a marker that appears only when the item carries a code. Data
 * enters through setData or addData. getView binds one row per position and logs the code of each.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.MyYuYueBean;
import com.rl.ls.utils.LogTracker;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyYuYueAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<MyYuYueBean.Item> datas = new ArrayList<MyYuYueBean.Item>();
	/**
	 * Both formatters are built once per adapter and reused by every getView call. The start shows
	 * date and hour, while the end shows only the hour, so an end at 9 o'clock prints as "9时".
	 */
	SimpleDateFormat simpleDateFormatapt = new SimpleDateFormat(
			"yyyy年MM月dd日 H时");
	SimpleDateFormat simpleDateFormatend = new SimpleDateFormat("H时");

	public MyYuYueAdapter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<MyYuYueBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<MyYuYueBean.Item> items) {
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

	public MyYuYueBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.item_myyuyuelist, null);
		}

		TextView tv_myylp = (TextView) item.findViewById(R.id.tv_myylp);
		TextView tv_myyapttime = (TextView) item
				.findViewById(R.id.tv_myyapttime);
		TextView tv_myyendtime = (TextView) item
				.findViewById(R.id.tv_myyendtime);
		TextView tv_myyname = (TextView) item.findViewById(R.id.tv_myyname);
		TextView tv_myymobile = (TextView) item.findViewById(R.id.tv_myymobile);
		ImageView code_bg = (ImageView) item.findViewById(R.id.code_bg);

		MyYuYueBean.Item i = datas.get(position);

		// The whole binding runs only for a non-null item; otherwise the row is returned
		// unchanged.
		if (i != null && !i.equals("")) {
			tv_myylp.setText(i.housesId);

			if (i.aptTime != null && !"".equals(i.aptTime)
					&& !"null".equals(i.aptTime)) {
				// aptTime is a Long of epoch milliseconds, so this is java.sql.Date(long).
				Date date = new Date(i.aptTime);
				String apttime = simpleDateFormatapt.format(date);
				tv_myyapttime.setText(apttime);
			} else {
				tv_myyapttime.setText("");
			}

			// Uses the same checks as the start time, but formats with the hour-only formatter.
			if (i.endTime != null && !"".equals(i.endTime)
					&& !"null".equals(i.endTime)) {
				Date date = new Date(i.endTime);
				String endtime = simpleDateFormatend.format(date);
				tv_myyendtime.setText(endtime);
			} else {
				tv_myyendtime.setText("");
			}

			tv_myyname.setText(i.name);

			// A null, empty or "null" mobile falls back to "未知", so the field is never left blank.
			if (i.mobile != null && !i.mobile.equals("")
					&& !"null".equals(i.mobile)) {
				tv_myymobile.setText(i.mobile);
			} else {
				tv_myymobile.setText("未知");
			}

			LogTracker.traceE("code什么内容==" + i.code);

			// The marker shows only for a real code value. INVISIBLE rather than GONE keeps its
			// space in the layout.
			if (i.code != null && !"".equals(i.code) && !"null".equals(i.code)) {
				code_bg.setVisibility(View.VISIBLE);
				LogTracker.traceE("code存在值==" + i.code + "item的标识==" + i.id);
			} else {
				code_bg.setVisibility(View.INVISIBLE);
				LogTracker.traceE("code空的==" + i.code);
			}

		}

		return item;
	}

}
