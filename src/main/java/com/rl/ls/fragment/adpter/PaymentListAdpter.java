/*
 * Backs a list of payment records: each CostItem row in list_item_payment shows its deal time, its
 * detail text and a signed, colored amount. setData replaces the list and addData appends to it
 * before the view is notified. getView wraps all of the binding in one try block, so a parse
 * failure prints a stack trace and returns the row with only the fields set before it.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.PaymentBean.CostItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentListAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CostItem> datas=new ArrayList<CostItem>();
	public PaymentListAdpter(Context c) {
		this.mContext=c;
	}
	
	/**
	 * 只添加一次性数据
	 * @param itemlist
	 */
	public void setData(ArrayList<CostItem> itemlist) {
		// Stores the caller's list itself, so later addData calls append into it.
		this.datas = itemlist;
		notifyDataSetChanged();
	}

	/**
	 * 既添加一次性数据，又可重复加载
	 * @param items
	 */
	public void addData(ArrayList<CostItem> items) {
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
	public CostItem getItem(int position) {
		return datas ==null ?null: datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		try {
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(R.layout.list_item_payment, null);
		}
		HoldChild h =new HoldChild();
		h.title=(TextView) item.findViewById(R.id.title);                   //标题 ： 日期
		h.cost=(TextView) item.findViewById(R.id.cost);   //详情 ： 描述
		h.state=(TextView) item.findViewById(R.id.state);       //状态
		
		
		

		    CostItem c= datas.get(position);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Only the text "null" counts as no time, and any other value is read as epoch
			// milliseconds.
			if (!"null".equals(c.dealTime)) {
				Date date = new Date(Long.parseLong(c.dealTime));
				 String t = sdf.format(date);

				h.title.setText("" + t);
			} else {
				h.title.setText("");
			}
			
			h.cost.setText(c.logDetail);

			
				   // dealType 2 shows a plus sign in green, and every other type shows a dash in
				   // red. dealNum is parsed as a double and formatted with grouping and two
				   // decimals, so "1234.5" becomes "￥1,234.50".
				   if(c.dealType==2){
					  double costs=Double.parseDouble(c.dealNum);
					  NumberFormat nf = new DecimalFormat( "￥#,##0.00");  
					  h.state.setText(" + "+nf.format(costs));
					  h.state.setTextColor(mContext.getResources().getColor(R.color.green));
					
				   }else {
					   double costs=Double.parseDouble(c.dealNum);
					   NumberFormat nf = new DecimalFormat( "￥#,##0.00");  
					   h.state.setText(" — "+nf.format(costs));
					   h.state.setTextColor(mContext.getResources().getColor(R.color.red));
				   }
	     

		} catch (Exception e) {
			e.printStackTrace();
		}
	    return item;
	}
	/**
	 * Groups the three text views looked up for one row, and a new instance is built on every
	 * getView call.
	 */
	private class HoldChild{
		TextView title; 
		TextView cost;    
		TextView state;     
		
	}

}
