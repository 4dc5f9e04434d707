/*
 * Feeds a ListView with FAQ questions and, as its item click listener, opens a tapped question's
 * answer in WebFragment hosted by StubActivity. setData replaces the list and addData extends it;
 * each then calls notifyDataSetChanged so the view redraws.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.duobao.DbCJWTBean.Item;
import com.rl.ls.fragment.shop.WebFragment;

import java.util.ArrayList;

public class DbCJWTAdapter extends BaseAdapter implements OnItemClickListener {

	private Context mContext;
	private ArrayList<Item> datas = new ArrayList<Item>();

	public DbCJWTAdapter(Context c) {
		this.mContext = c;
	}

	public void setData(ArrayList<Item> items) {
		// Keeps the caller's list object itself, so later addData calls append into that same
		// list.
		datas = items;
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
		// Always 0; rows are identified by position, not id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		try {
			HoldChild h = null;
			// Inflates a row and stores a holder only for a fresh view; recycled rows reuse the
			// holder from their tag.
			if (v == null) {
				h = new HoldChild();
				v = LayoutInflater.from(mContext).inflate(
						R.layout.item_db_cjwt, null);
				h.tv_question_cjwt = (TextView) v
						.findViewById(R.id.tv_question_cjwt);

				v.setTag(h);
			}
			h = (HoldChild) v.getTag();

			Item i = datas.get(position);
			h.tv_question_cjwt.setText(i.question);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private class HoldChild {
		public TextView tv_question_cjwt;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Item item = datas.get(position);
		Intent i = new Intent(mContext, StubActivity.class);
		i.putExtra("fragment", WebFragment.class.getName());
		// The answer text goes under "data" for WebFragment to display.
		i.putExtra("data", item.answer);
		mContext.startActivity(i);
	}
}
