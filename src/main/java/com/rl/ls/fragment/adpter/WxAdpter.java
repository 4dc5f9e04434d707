/*
 * Backs a list of repair requests: each row of list_item_wx shows the reason, the update time as
 * yyyy-MM-dd HH:mm:ss, and a status label whose text and color come from the item's state. setData
 * replaces the list and addData appends to it, and each is followed by notifyDataSetChanged.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.WxBean;
import com.rl.ls.net.data.WxBean.Item;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WxAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Item> datas=new ArrayList<WxBean.Item>();
	public WxAdpter(Context context) {
		this.mContext=context;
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
		return   datas==null ?0: datas.size();
	}

	@Override
	public Item getItem(int position) {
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
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_wx, null);
		}
		TextView txt01=(TextView) item.findViewById(R.id.txt01);   //标题
		TextView txt03=(TextView) item.findViewById(R.id.txt03);     //时间
		TextView txt04=(TextView) item.findViewById(R.id.txt04);     //状态
		
		 Item i= datas.get(position);
		    txt01.setText(i.reason);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    // updateTime is taken as epoch milliseconds and wrapped in java.sql.Date, which
		    // SimpleDateFormat formats like any Date, including the time of day.
		    Date date = new Date(i.updateTime);
            String t = sdf.format(date);
			txt03.setText("" + t);
			
			// States 0 (cancelled), 3 (repaired) and 4 (rated) use the color literal 0xff999999,
			// and 1 (not accepted) and 2 (accepted) use main_color_ex. A state outside 0 to 4
			// matches no case, so txt04 is not set in this call.
			switch (i.state) {
			case 0:
				txt04.setText("已取消");
				txt04.setTextColor(0xff999999);
				break;
			case 1:
				txt04.setText("未接单");
				txt04.setTextColor(mContext.getResources().getColor(R.color.main_color_ex));
				break;
			case 2:
				txt04.setText("已接单");
				txt04.setTextColor(mContext.getResources().getColor(R.color.main_color_ex));
				break;
			case 3:
				txt04.setText("已维修");
				txt04.setTextColor(0xff999999);
				break;
			case 4:
				txt04.setText("已评价");
				txt04.setTextColor(0xff999999);
				break;
			}
			
	    return item;
	}

}
