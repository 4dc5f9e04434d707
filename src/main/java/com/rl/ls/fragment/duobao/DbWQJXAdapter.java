/*
 * Backs a list of past draw results made of DbWQJXBean.Item rows, filling each row through a view
 * holder kept in the row's tag. Callers replace the data with setData or append to it with
 * addData, and both call notifyDataSetChanged. The image loader is supplied and shared by the
 * caller.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.duobao.DbWQJXBean.Item;
import com.rl.ls.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 往期揭晓列表适配器
 *
 */
public class DbWQJXAdapter  extends BaseAdapter{

	private Context mContext;
	/**
	 * setData stores the caller's list itself, so a later addData appends into that same list
	 * object. A null list gives a count of 0 until addData assigns a new one.
	 */
	private ArrayList<Item> datas = new ArrayList<DbWQJXBean.Item>();
	private ImageLoaderHm<ImageView> mImageLoader; // 图片加载类
	/**
	 * One formatter per adapter, reused for every row's finishTime.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private class HoldChild {
		ImageView  iv_pic_wqjx;//用户头像
		TextView tv_qihao_wqjx;//期号
		TextView tv_time_wqjx;//揭晓时间
		TextView tv_name_wqjx;//获得者名称
		TextView tv_ip_wqjx;//获得者ip
		TextView tv_id_wqjx;//获得者id
		TextView tv_xyhm_wqjx;//幸运号码
		TextView tv_bqcy_wqjx;//本期参与
	}
	
	public DbWQJXAdapter(Context c,ImageLoaderHm<ImageView> mImageLoader){
		mContext = c;
		this.mImageLoader = mImageLoader;
	}
	/**
	 * 设置集合数据
	 * @param items
	 */
	public void setData(ArrayList<Item> items) {
		datas = items;
		notifyDataSetChanged();
	}
	/**
	 * 添加集合数据
	 * @param items
	 */
	public void addData(ArrayList<Item> items) {
		if(datas!=null)datas.addAll(items);
		else datas = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Item getItem(int arg0) {
		return datas == null ? null : datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Always 0; rows are not identified by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View v = convertView;
		// Any exception while binding is printed and the view is still returned, which can leave a
		// recycled row showing values from its previous item.
		try {
		// A new row is inflated only when no recycled view is passed in; its holder goes into the
		// tag so recycled rows skip the findViewById lookups.
		if (v == null) {
			HoldChild h = new HoldChild();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_db_wqjx, null);
			h.iv_pic_wqjx= (ImageView) v.findViewById(R.id.iv_pic_wqjx);
 			h.tv_qihao_wqjx= (TextView) v.findViewById(R.id.tv_qihao_wqjx);
 			h.tv_time_wqjx= (TextView) v.findViewById(R.id.tv_time_wqjx);
			h.tv_name_wqjx= (TextView) v.findViewById(R.id.tv_name_wqjx);
			h.tv_ip_wqjx= (TextView) v.findViewById(R.id.tv_ip_wqjx);
			h.tv_id_wqjx= (TextView) v.findViewById(R.id.tv_id_wqjx);
			h.tv_xyhm_wqjx= (TextView) v.findViewById(R.id.tv_xyhm_wqjx);
			h.tv_bqcy_wqjx= (TextView) v.findViewById(R.id.tv_bqcy_wqjx);
			v.setTag(h);
		}
		HoldChild h = (HoldChild) v.getTag();
		Item i = datas.get(position);
		//获得者头像
		if(!mImageLoader.DisplayImage(i.url,  h.iv_pic_wqjx  ,false)){
			// A false return from DisplayImage falls back to the default head picture.
			h.iv_pic_wqjx.setImageResource(R.drawable.pic_head_no);
		}
		//期号
		h.tv_qihao_wqjx.setText("期号:"+i.issue);
		//揭晓时间
		long l =i.finishTime;
		Date date = new Date(l);
		String t=  format.format(date);
		h.tv_time_wqjx.setText("（揭晓时间："+t+"）");
		//夺宝人昵称
		h.tv_name_wqjx.setText(i.nickname);
		//ip
		if(StringUtils.isNotEmpty(i.ip)){
			// With an IP, the city and the address are shown together; with an empty one, the
			// unknown-region text replaces both.
			h.tv_ip_wqjx.setText("（"+i.ipCity+"IP："+i.ip+"）");
		}else{
			h.tv_ip_wqjx.setText("地区未识别");
		}
		//夺宝人id
		h.tv_id_wqjx.setText(i.userid);
		//幸运号码
		h.tv_xyhm_wqjx.setText(i.luckyNum);
		//本期参与
		h.tv_bqcy_wqjx.setText(i.buyNum+"");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
