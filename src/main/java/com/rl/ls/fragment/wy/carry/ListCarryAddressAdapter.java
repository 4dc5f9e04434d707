/*
 * Renders delivery address rows. Each row shows the contact, the phone and the joined address, and
 * marks the default address. Its update button opens UpdateCarryAddressFragment in StubActivity
 * with the row's fields as intent extras. setData replaces the list and addData appends to it.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.LogTracker;

import java.util.ArrayList;

public class ListCarryAddressAdapter extends BaseAdapter {
	// 收货地址的id
	private String addressId;
	private Context mContext;
	private ArrayList<CarryAddressBean.Item> datas = new ArrayList<CarryAddressBean.Item>();
	public ListCarryAddressAdapter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<CarryAddressBean.Item> items){
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<CarryAddressBean.Item> items){
		if (datas != null)
			datas.addAll(items);
		else
			datas = items;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas == null ? null : datas.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reads the locally stored address id on every bind. Null, "null" and empty values are all
		// set to an empty string.
		addressId = AccountShare.getLocalAddressBean(mContext).id;
		if (addressId == null || "null".equals(addressId) || "".equals(addressId)) {
			addressId = "";
		}
		// Reuses the recycled row when given, but still looks up its child views each time, since
		// no holder is kept.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.list_item_carry_address, null);
		}
		final LinearLayout add_selected = (LinearLayout) v.findViewById(R.id.add_selected);
		//联系人
		TextView tv_linkMan = (TextView)v.findViewById(R.id.textView_linkMan);
		//手机号
		TextView tv_linkMobile = (TextView)v.findViewById(R.id.textView_linkMobile);
		//收货地址（xx 市xx 区（县）xx 街道（乡镇）xx 道路 xx 号）
		TextView tv_linkaddress = (TextView)v.findViewById(R.id.tv_linkaddress);
		
		Button btn_update = (Button) v.findViewById(R.id.btn_update);
		
		final CarryAddressBean.Item addressItem = datas.get(position);
		 String isdefault = addressItem.isdefault;
		 // Only isdefault equal to "1" shows the selected marker. Any other value, null included,
		 // hides it.
		 if ("1".equals(isdefault)) {
			 add_selected.setVisibility(View.VISIBLE);
		 } else {
			 add_selected.setVisibility(View.GONE);
		 }
		 LogTracker.traceE("默认值=="+isdefault);
		 String name = addressItem.linkMan;
		 String phone = addressItem.linkMobile;
		 String province = addressItem.province;
		 String city = addressItem.city;
		 String county = addressItem.county;
		 String detail = addressItem.detail;
		 // Parts are joined with no separator, and a null part appears as the text "null" through
		 // string concatenation.
		 String address = province+city+county+detail;
		 tv_linkMan.setText(name);
		 tv_linkMobile.setText(phone);
		 tv_linkaddress.setText(address);
		 
		 
			// The listener is set again on every bind because rows are recycled. It captures the
			// item of the position being bound, so the button edits the row currently shown.
			btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, StubActivity.class);
					it.putExtra("fragment", UpdateCarryAddressFragment.class.getName());
			
					it.putExtra("id",addressItem.id);
					it.putExtra("name",addressItem.linkMan);
					it.putExtra("phone",addressItem.linkMobile);
					it.putExtra("province",addressItem.province);
					it.putExtra("city",addressItem.city);
					it.putExtra("county",addressItem.county);
					it.putExtra("detail",addressItem.detail);
					
					mContext.startActivity(it);
				}
			});
		return v;
	}
}
