/*
 * Binds product items to grid cells, showing each item's name, struck-through original price,
 * current price and image; tapping the image opens GoodsInfoAct with the item's id. Cells are
 * reused through the HoldChild holder kept in each view's tag. setData swaps in the caller's list,
 * and addData appends to whichever list is current.
 */
package com.rl.ls.fragment.shop;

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
	private ArrayList<HomeListEcBean.Item> datas = new ArrayList<HomeListEcBean.Item>();
	private LayoutInflater mLayoutInflater;
	// 图片下载器
	private ImageLoaderHm<ImageView> mImageLoader;
	private Context context;
	public GAdapter(Context context, ImageLoaderHm<ImageView> mImageLoaderHm) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;

		this.mImageLoader = mImageLoaderHm;
	}

	public void setData(ArrayList<HomeListEcBean.Item> allDatas) {
		// The old list is cleared only when a different list is passed; the adapter then holds the
		// caller's list itself, not a copy.
		if (datas != allDatas) {
			datas.clear();
		}
		datas = allDatas;
		notifyDataSetChanged();
	}

	/**
	 * After setData, this appends into the caller's list.
	 */
	public void addData(ArrayList<HomeListEcBean.Item> allDatas) {
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public HomeListEcBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public void clear() {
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

			// A holder is created only when a new view is inflated; recycled views reuse the
			// holder from their tag.
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_ec_gridview_new,
						null);
				h.mpic = (ImageView) v.findViewById(R.id.mpic);
				h.mname = (TextView) v.findViewById(R.id.mname);
				h.moriPrise = (TextView) v.findViewById(R.id.moldPrice);
				h.mprise = (TextView) v.findViewById(R.id.mnewPrice);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();

			final HomeListEcBean.Item item = datas.get(position);
			String url = item.gUrl;
			h.mname.setText(item.name + "");
			h.moriPrise.setText("原价："+"\uffe5" + Utils.getPrice(item.oriPrise));
			h.mprise.setText("\uffe5" + Utils.getPrice(item.prise));
			h.moriPrise.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
			
			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// On a 1080-pixel-wide screen, the image is capped at 1080/2 - 40 = 500 pixels on each
			// side.
			int ml = mScreenWidth/2-40;
			h.mpic.setMaxHeight(ml);
			h.mpic.setMaxWidth(ml);
			// Shows the placeholder when DisplayImage returns false.
			if (!mImageLoader.DisplayImage(url, h.mpic, false)) {
				h.mpic.setImageResource(R.drawable.pic_no01);
			}
			
			// The listener is set on every bind, so a recycled cell opens its current item.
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
