/*
 * Lists purchase records, and each row shows the order name, formatted creation time and amount.
 * The type string given with setData or addData applies to every row. When it is "0", each row
 * shows a button that opens DbPayChooseNew with that record's id and amount and then sets the
 * list-update flag in AppShare. setData adopts the given list, and addData appends to it or adopts
 * it when none is held.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 夺宝购买记录适配器
 */
public class ListDbBuyNotesAdapeter extends BaseAdapter {

	private ArrayList<DbBuyNotesBean> bbList = new ArrayList<DbBuyNotesBean>();
	private final Context mContext;
	/**
	 * Replaced on every setData and addData call; only "0" makes the action button visible.
	 */
	String type;

	public ListDbBuyNotesAdapeter(Context context) {
		this.mContext = context;
	}

	public void clear() {
		// Notifies the view only when rows were actually removed.
		if (bbList != null && bbList.size() > 0) {
			bbList.clear();
			this.notifyDataSetChanged();
		}
	}

	public void setData(ArrayList<DbBuyNotesBean> datas,String t) {
		bbList = datas;
		this.notifyDataSetChanged();
		this.type = t;
	}

	public void addData(ArrayList<DbBuyNotesBean> datas,String t) {
		if (bbList != null) {
			bbList.addAll(datas);
		} else {
			bbList = datas;
		}
		this.type = t;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbList == null ? 0 : bbList.size();
	}

	@Override
	public DbBuyNotesBean getItem(int position) {
		return bbList == null ? null : bbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_db_buy ,null);
			h.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			h.note_name = (TextView) convertView.findViewById(R.id.note_name);
			h.note_time = (TextView) convertView.findViewById(R.id.note_time);
			h.note_money = (TextView) convertView.findViewById(R.id.note_money);
			h.note_opt = (Button) convertView.findViewById(R.id.note_opt);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		final DbBuyNotesBean bnBean = getItem(position);
		h.note_name.setText(bnBean.orderName);
		// A new formatter is built for each row. createTime must be a numeric epoch-millisecond
		// string, and a non-numeric value makes parseLong throw.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = bnBean.createTime;
		if(StringUtils.isNotEmpty(time)) {
			Date curDate = new Date(Long.parseLong(time));
			String dateStr = formatter.format(curDate);
			h.note_time.setText(dateStr);
		} else {
			// Empty creation time shows a fixed placeholder text instead of a date.
			h.note_time.setText("暂时无法获得");
		}
		h.note_money.setText(bnBean.payMoney+"");
		if("0".equals(type)){
			h.note_opt.setVisibility(View.VISIBLE);
		}else {
			h.note_opt.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled row opens payment for the record
		// it now shows, not an earlier one.
		h.note_opt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", DbPayChooseNew.class.getName());
				i.putExtra("id",bnBean.id);
				i.putExtra("price",bnBean.payMoney);
				mContext.startActivity(i);
				// The update flag is set right after the payment screen is started.
				AppShare.setDbListUpdate(mContext,true);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_content;
		TextView note_name;  //商品名称
		TextView note_time;	//时间
		TextView note_money;	//金额
		Button note_opt;	//操作按钮
	}
}
