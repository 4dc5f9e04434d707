/*
 * Feeds a grid or list of shop items. Each row shows the name, a struck-through original price,
 * the current price and a picture, and tapping the picture opens GoodsInfoAct for that item's id.
 * Rows are recycled through a HoldChild tag, and pictures load through the shared ImageLoaderHm.
 * setData, addData and clear change the backing list that getCount, getItem and getView read.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.tools.Utils;

import java.util.ArrayList;

public class GAdapter extends BaseAdapter {

	private ArrayList<HomeListECBean.Item> datas = new ArrayList<HomeListECBean.Item>();
	private LayoutInflater mLayoutInflater;
	private ImageLoaderHm<ImageView> mImageLoader;
	private Context context;
	
	
	public GAdapter(Context context , ImageLoaderHm<ImageView> mImageLoaderHm){
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.mImageLoader = mImageLoaderHm;
	}
	
	/**
	 * Empties the list held until now, then keeps the caller's list itself rather than a copy, so
	 * later addData or clear calls change that same list.
	 */
	public void setData(ArrayList<HomeListECBean.Item> allDatas){
		datas.clear();
		this.datas = allDatas;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<HomeListECBean.Item> allDatas){
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// datas becomes null only if setData is passed null, and in that case the view shows no
		// rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public HomeListECBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the view keeps showing its rows until the next
	 * refresh.
	 */
	public void clear(){
		datas.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		View v = convertView;
		
		try {
			
			// The first use of a row inflates the layout and caches its four child views in a
			// HoldChild tag; recycled rows skip this step and reuse the tag.
			if(v==null){
				HoldChild h = new HoldChild();				
				v = (View)mLayoutInflater.inflate(R.layout.list_item_ec_gridview_new, null);
				h.mpic = (ImageView) v.findViewById(R.id.mpic);
				h.mname = (TextView) v.findViewById(R.id.mname);
				h.moriPrise = (TextView) v.findViewById(R.id.moldPrice);
				h.mprise = (TextView) v.findViewById(R.id.mnewPrice);
				v.setTag(h);
			}
			HoldChild h =(HoldChild) v.getTag();
			final HomeListECBean.Item item = datas.get(position);
			h.mname.setText(new StringBuilder(String.valueOf(item.name)).toString());
			h.moriPrise.setText("原价：￥"+Utils.getPrice(item.oriPrise));
			h.mprise.setText("￥"+Utils.getPrice(item.prise));
			h.moriPrise.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// The picture bound is half the screen width minus 40 pixels, using integer division:
			// a screen 1080 wide gives 540 - 40 = 500.
			int ml = (int)mScreenWidth/2 - 40;
			h.mpic.setMaxHeight((int)(ml));
			h.mpic.setMaxWidth((int)(ml));
			
			// A false result from DisplayImage shows the pic_no01 placeholder instead.
			if(!mImageLoader.DisplayImage(item.gUrl, h.mpic, false)){
				h.mpic.setImageResource(R.drawable.pic_no01);
			}
			h.mpic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context, GoodsInfoAct.class);
					i.putExtra("id", item.id);
					context.startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		ImageView mpic;
		TextView mname;
		TextView moriPrise;
		TextView mprise;
	}
	
	
}
