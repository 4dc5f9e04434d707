/*
 * Lists points records, one row per item, with its description, deal time and a signed amount.
 * Items arrive through setData or addData, and getView fills recycled or newly inflated rows from
 * the stored list.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.JfBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JfAdpter extends BaseAdapter {

	private Context mContext;

	private ArrayList<JfBean.Item> datas = new ArrayList<JfBean.Item>();

	public JfAdpter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<JfBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	/**
	 * When no list is held yet, the given list becomes the stored one; otherwise its items are
	 * appended and the view is refreshed.
	 */
	public void addData(ArrayList<JfBean.Item> items) {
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

	public JfBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_jjr_jf, null);
		}

		TextView jf_name = (TextView) item.findViewById(R.id.jf_name); // 名称
		TextView jf_time = (TextView) item.findViewById(R.id.jf_time); // 时间
		TextView jf_num = (TextView) item.findViewById(R.id.jf_num); // 数量

		JfBean.Item i = datas.get(position);

		jf_name.setText(i.logDetail);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Only the literal text "null" counts as missing. Any other value is parsed as epoch
		// milliseconds and shown as yyyy-MM-dd HH:mm:ss.
		if (!"null".equals(i.dealTime)) {

			Date da = new Date(Long.parseLong(i.dealTime));

			String t = df.format(da);

			jf_time.setText(t + "");
		} else {
			jf_time.setText("未知");
		}
		// Deal type "1" gives a minus sign and every other type a plus, so a dealNum of 20 shows
		// as "- 20" or "+ 20".
		if ("1".equals(i.dealType)) {

			jf_num.setText("- " + i.dealNum);
		} else {

			jf_num.setText("+ " + i.dealNum);

		}

		return item;
	}

}
