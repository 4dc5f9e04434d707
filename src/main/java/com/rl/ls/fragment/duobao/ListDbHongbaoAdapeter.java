/*
 * Renders red-packet coupons from a list of DbHongbaoBean, with each row showing the amount, the
 * spending threshold and the expiry. setData keeps the caller's list object itself, not a copy.
 * addData appends into whichever list is held, so later pages grow the list the fragment passed
 * in. Both notify the ListView. getView recycles rows through a ViewHolder stored in the view tag.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListDbHongbaoAdapeter  extends BaseAdapter
{
    private final Context mContext;  
    private ArrayList<DbHongbaoBean> hbList = new ArrayList<DbHongbaoBean>();
	
    public ListDbHongbaoAdapeter(Context context) 
    {
        mContext = context;
    }

	public void clear()
	{
		if (hbList != null || hbList.size() > 0) {
			hbList.clear();
			this.notifyDataSetChanged();
		}
	}
	
	public void setData(ArrayList<DbHongbaoBean> items) 
	{
		hbList = items;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<DbHongbaoBean> items) 
	{
		if (hbList != null) {
			hbList.addAll(items);
		}else
			hbList = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return hbList == null ? 0 : hbList.size();
	}

	@Override
	public DbHongbaoBean getItem(int position) 
	{
		return hbList == null ? null : hbList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder h;
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_db_hongbao, null);
			h.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
			h.txt_min = (TextView) v.findViewById(R.id.txt_min);
			h.txt_name = (TextView) v.findViewById(R.id.txt_name);
			h.txt_condition = (TextView) v.findViewById(R.id.txt_condition);
			h.txt_time = (TextView) v.findViewById(R.id.txt_time);
			v.setTag(h);
		}else{
			h = (ViewHolder) v.getTag();
		}
		DbHongbaoBean hb = getItem(position);
		// A state of 0 gets the red background, and any other value gets gray.
		if ( hb.state == 0)
			h.ll_content.setBackgroundResource(R.drawable.bg_hongbao_red);
		else
			h.ll_content.setBackgroundResource(R.drawable.bg_hongbao_gray);
		h.txt_min.setText("￥"+hb.minus);
		h.txt_name.setText("夺宝专用");
		// Reads as "spend X yuan to use". For example, a condition of 50 shows 满50元可用.
		h.txt_condition.setText("满"+hb.condition+"元可用");
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = hb.endTime;
		// endTime holds epoch milliseconds as text, and a non-numeric value makes parseLong throw
		// NumberFormatException. The date is formatted in the device's default time zone. With no
		// endTime, the row says it never expires.
		if (StringUtils.isNotEmpty(time)) {
			Date date = new Date(Long.parseLong(time));
			String t = format.format(date);
			h.txt_time.setText(t+" 到期");
		}else{
			h.txt_time.setText("永久有效");
		}
		return v;
	}
	
	class ViewHolder
	{
		LinearLayout ll_content;
		TextView txt_min;
		TextView txt_name;
		TextView txt_condition;
		TextView txt_time;
	}
}
