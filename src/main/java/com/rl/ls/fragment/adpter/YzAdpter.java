/*
 * Backs a list of residents under review: each OwnerBean row in list_item_yz shows the name, a
 * role label chosen from userType, the update time and a review status with a color and an
 * indicator image. setData replaces the list and addData appends to it, then the view is
 * refreshed.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.OwnerBean;
import com.rl.ls.net.data.UserBean.UserType;

import java.util.ArrayList;

public class YzAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OwnerBean> datas=new ArrayList<OwnerBean>();
	public YzAdpter(Context context) {
		this.mContext=context;
	}
	
	public void setData(ArrayList<OwnerBean> items) {
		this.datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<OwnerBean> items) {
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
	public OwnerBean getItem(int position) {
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
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_yz, null);
		}
		TextView txt01=(TextView) item.findViewById(R.id.txt01);  //姓名：
		TextView txt02=(TextView) item.findViewById(R.id.txt02);     //身份
		TextView txt03=(TextView) item.findViewById(R.id.txt03);     //时间
		TextView txt04=(TextView) item.findViewById(R.id.txt04);     //状态
		
		 OwnerBean i= datas.get(position);
		   
		 txt01.setText(i.name);
			// userType is matched against the names of UserType.wy_yz, wy_hz and wy_zh, giving
			// household member, householder and tenant. Any other value leaves txt02 unset in this
			// call.
			if (UserType.wy_yz.name().equals(i.userType)) {
				txt02.setText("户主家人");
			} else if (UserType.wy_hz.name().equals(i.userType)) {

				txt02.setText("户主");
			} else if (UserType.wy_zh.name().equals(i.userType)) {
				txt02.setText("租户");

			}
			
			 View img01=item.findViewById(R.id.img01);  
			 
			// updateTime is shown as its raw string and is not formatted from milliseconds.
			txt03.setText(i.updateTime);
		 // Statuses -1 (rejected) and 0 (pending) show img01, and 1 (approved) hides it with
		 // INVISIBLE, which keeps its space. Any other status changes neither txt04 nor img01.
		 switch (i.status) {
		case -1:
			txt04.setText("审核未通过");
			txt04.setTextColor(mContext.getResources().getColor(R.color.red));
			img01.setVisibility(View.VISIBLE);
			break;
		case 0:
			txt04.setText("等待审核");
			txt04.setTextColor(mContext.getResources().getColor(R.color.yellow));
			img01.setVisibility(View.VISIBLE);
			break;
		case 1:
			txt04.setText("已审核通过");
			txt04.setTextColor(mContext.getResources().getColor(R.color.gray));
			img01.setVisibility(View.INVISIBLE);
			break;
		
		}
		
	    return item;
	}

}
