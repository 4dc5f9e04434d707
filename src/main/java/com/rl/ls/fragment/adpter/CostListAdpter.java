/*
 * Lists fee items with a description, an amount formatted as currency and a coloured payment
 * status. Binding runs inside a try block. A row whose price or status cannot be read is logged
 * and returned with what was already set.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.CostBean.CostItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class CostListAdpter extends BaseAdapter {
	private ArrayList<CostItem> datas = new ArrayList<CostItem>();
	private Context mContext;

	public CostListAdpter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<CostItem> items) {
		this.datas = items;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<CostItem> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public CostItem getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View item = v;
		try{
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_wyf, null);
		}
		HoldChild h = new HoldChild();
		h.title = (TextView) item.findViewById(R.id.title);
		h.cost = (TextView) item.findViewById(R.id.cost);
		h.state = (TextView) item.findViewById(R.id.state);
		h.ll = (LinearLayout)item.findViewById(R.id.ll);
		// Cost and status are cleared first, so a row that fails later shows blanks rather than a
		// recycled row's values.
		h.cost.setText("");
		h.state.setText("");
		CostItem c = datas.get(position);
		h.title.setText(""+c.priceDetail);
		// A non-numeric price throws here and is caught below. The title is already set, but cost
		// and status stay blank.
		double costs = Double.parseDouble(c.price);
		// Adds a leading currency sign, comma grouping and two decimals. For example, "1234.5"
		// shows as "￥1,234.50元".
		NumberFormat nf = new DecimalFormat( "\uffe5#,##0.00" );
		h.cost.setText(nf.format(costs) + "元");
		// status: 1 paid, 3 pending, anything else in arrears
		if (c.status.equals("1")) {
			h.state.setText("已缴费");
			h.state.setTextColor(mContext.getResources().getColor(R.color.green));
		} else 
		if (c.status.equals("3")) {
			h.state.setText("待缴费");
			h.state.setTextColor(mContext.getResources()
					.getColor(R.color.yellow));
		}  else{
			h.state.setText("已欠费");
			h.state.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return item;
	}

	private class HoldChild {
		TextView title;
		TextView cost;
		TextView state;
		LinearLayout ll;
	}
}
