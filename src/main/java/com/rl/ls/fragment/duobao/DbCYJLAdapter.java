/*
 * Renders the latest participation records. Each row shows the participant's avatar, nickname,
 * city and ip, number of entries and full timestamp, and the first row also shows a day header.
 * Images come through the supplied ImageLoaderHm, falling back to a default avatar. clear, setData
 * and addData empty, replace or extend the list, and each calls notifyDataSetChanged.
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
import com.rl.ls.fragment.duobao.DbCYJLBean.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DbCYJLAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Item> datas = new ArrayList<Item>();
	/**
	 * Both formats use the device's default time zone; format1 feeds the day header and format2
	 * the per-row timestamp.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	private ImageLoaderHm<View> mImageLoader;

	public DbCYJLAdapter(Context c, ImageLoaderHm<View> mImageLoaderHm) {
		this.mContext = c;
		this.mImageLoader = mImageLoaderHm;
	}
	
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}

	public void setData(ArrayList<Item> items) {
		// The previous list is emptied before the new reference is taken, so a list a caller
		// passed in earlier is cleared too. setData(null) leaves datas null, which getCount and
		// addData handle.
		datas.clear();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		try {
			HoldChild h = null;
			if (v == null) {
				h = new HoldChild();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_db_cyjl,
						null);
				h.tv_time_cyjl = (TextView) v.findViewById(R.id.tv_time_cyjl);
				h.iv_pic_cyjl = (ImageView) v.findViewById(R.id.iv_pic_cyjl);
				h.tv_name_cyjl = (TextView) v.findViewById(R.id.tv_name_cyjl);
				h.tv_ipcity_cyjl = (TextView) v.findViewById(R.id.tv_ipcity_cyjl);
				h.tv_ip_cyjl = (TextView) v.findViewById(R.id.tv_ip_cyjl);
				h.tv_renci_cyjl = (TextView) v.findViewById(R.id.tv_renci_cyjl);
				h.tv_shijian_cyjl = (TextView) v.findViewById(R.id.tv_shijian_cyjl);
				v.setTag(h);
			}
			h = (HoldChild) v.getTag();

			Item i = datas.get(position);
			// Only the first row shows the day header, and the header is taken from that row's
			// dbTime alone.
			if(position==0){
				h.tv_time_cyjl.setVisibility(View.VISIBLE);
			} else {
				h.tv_time_cyjl.setVisibility(View.GONE);
			}
			// dbTime is epoch milliseconds, so an unset 0 shows the epoch start.
			Date date = new Date(i.dbTime);
			String format = format1.format(date);
			String date2 = format2.format(date);
			h.tv_time_cyjl.setText(format);
			// DisplayImage returning false means nothing was shown, so the default head picture is
			// set.
			if (!mImageLoader.DisplayImage(i.url, h.iv_pic_cyjl, false)) {
				h.iv_pic_cyjl.setImageResource(R.drawable.pic_head_no);
			}
			h.tv_name_cyjl.setText(i.nickname);
			h.tv_ipcity_cyjl.setText("("+i.ipCity);
			h.tv_ip_cyjl.setText("ip:"+i.ip+")");
			h.tv_renci_cyjl.setText("参与了" + i.num + "人次");
			h.tv_shijian_cyjl.setText(date2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private class HoldChild {
		public TextView tv_time_cyjl;
		public ImageView iv_pic_cyjl;
		public TextView tv_name_cyjl;
		public TextView tv_ipcity_cyjl;
		public TextView tv_ip_cyjl;
		public TextView tv_renci_cyjl;
		public TextView tv_shijian_cyjl;
	}
}
