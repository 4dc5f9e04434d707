/*
 * Backs a list of service groups, each row showing the group name above a MyCusGridView of its
 * children. For every bound row a fresh QjzsGvAdapter is created and filled with that item's
 * childrens list, so the grid's buttons and click handling come from QjzsGvAdapter. setData and
 * addData replace or extend the outer list and refresh the view.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.QjzsBean.Item;
import com.rl.ls.net.data.QjzsBean.Item.Children;
import com.rl.ls.view.MyCusGridView;

import java.util.ArrayList;

public class QjzsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Item> datas = new ArrayList<Item>();

	public QjzsAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<Item> js) {
		this.datas = js;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Item> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(R.layout.item_jjr_qjzsfragment, null);
		}
		TextView tv_fwname = (TextView) item.findViewById(R.id.tv_fwname);//服务名称 
		MyCusGridView fl_js = (MyCusGridView) item.findViewById(R.id.fl_js);
		Item i = datas.get(position);
		// A null item shows the placeholder text and leaves the grid's adapter as it was.
		if(i!=null&&!i.equals("")){
			tv_fwname.setText(i.name);
			ArrayList<Children> childrens = datas.get(position).childrens;
			// The inner adapter starts with an empty list, so addData here fills it with exactly
			// this item's children.
			QjzsGvAdapter qjzsGvAdapter = new QjzsGvAdapter(mContext);
			fl_js.setAdapter(qjzsGvAdapter);
			qjzsGvAdapter.addData(childrens);
		}else{
			tv_fwname.setText("暂无数据");
		}
		return item;
	}

}
