/*
 * Binds shipping-reminder records to rows inflated from item_db_send: goods image, name, issue,
 * lucky time and a reminder strip shown only for state 0. Tapping either the row content or the
 * reminder text starts StubActivity with DbSendDetailFragment's class name and the record as
 * extras. setData and addData change the record list the same way as in the recharge adapter and
 * then notify the ListView.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: (发货提醒Adapter)
 */
public class ListDbSendAdapeter extends BaseAdapter {

	private final Context mContext;

	/** 发货记录集合 */
	private ArrayList<DbSendNotesBean> sbList = new ArrayList<DbSendNotesBean>();
	/**
	 * The loader comes from the constructor parameter named size and is used for every row's goods
	 * image.
	 */
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	public ListDbSendAdapeter(Context context, ImageLoaderHm<ImageView> size) {
		mContext = context;
		mImageLoaderHm = size;
	}

	public void clear() {
		if (sbList != null && sbList.size() > 0) {
			sbList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list reference. Later addData calls append to that same list, and null
	 * empties the view.
	 */
	public void setData(ArrayList<DbSendNotesBean> items) {
		sbList = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<DbSendNotesBean> items) {
		// If the list is null, addData adopts the given list instead of appending to it.
		if (sbList != null) {
			sbList.addAll(items);
		} else {
			sbList = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sbList == null ? 0 : sbList.size();
	}

	@Override
	public DbSendNotesBean getItem(int position) {
		// Returns null only when the list is null. An out-of-range position throws
		// IndexOutOfBoundsException.
		return sbList == null ? null : sbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder h;
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_db_send, null);
			h.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
			h.img_good = (ImageView) v.findViewById(R.id.img_good);
			h.txt_qh = (TextView) v.findViewById(R.id.txt_qh);
			h.txt_name = (TextView) v.findViewById(R.id.txt_name);
			h.txt_time = (TextView) v.findViewById(R.id.txt_time);
			h.ll_send_tip = (LinearLayout) v.findViewById(R.id.ll_send_tip);
			h.txt_send_tip = (TextView) v.findViewById(R.id.txt_send_tip);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// 处理数据
		final DbSendNotesBean sb = getItem(position);
		// The placeholder is used both for an empty URL and when DisplayImage returns false.
		if (StringUtils.isNotEmpty(sb.gurl)) {
			boolean isTrue = mImageLoaderHm.DisplayImage(sb.gurl, h.img_good,
					false);
			if (!isTrue) {
				h.img_good.setImageResource(R.drawable.pic_no01);
			}
		} else {
			h.img_good.setImageResource(R.drawable.pic_no01);
		}

		h.txt_name.setText(sb.goodsName);

		h.txt_qh.setText(sb.issue);

		// luckyTime is read as epoch milliseconds and formatted in the device's time zone. A
		// non-numeric value throws NumberFormatException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sb.luckyTime;
		if (StringUtils.isNotEmpty(time)) {
			Date date = new Date(Long.parseLong(time));
			String t = format.format(date);
			h.txt_time.setText(t);
		} else {
			h.txt_time.setText("暂时无法获取");
		}

		// 判断状态
		if (sb.state == 0) {
			h.ll_send_tip.setVisibility(View.VISIBLE);
		}else{
			h.ll_send_tip.setVisibility(View.GONE);
		}

		// 点击填写地址
		h.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", DbSendDetailFragment.class.getName());
				// The record is passed as an Intent extra, which compiles only if DbSendNotesBean
				// is Serializable or Parcelable.
				i.putExtra("sb", sb);
				mContext.startActivity(i);
			}
		});
		
		// 点击填写地址
		h.txt_send_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", DbSendDetailFragment.class.getName());
				i.putExtra("sb", sb);
				mContext.startActivity(i);
			}
		});

		return v;
	}

	class ViewHolder {

		LinearLayout ll_content, ll_send_tip;
		ImageView img_good;
		TextView txt_qh, txt_name, txt_time, txt_send_tip;

	}
}
