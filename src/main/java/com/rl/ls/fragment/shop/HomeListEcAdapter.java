/*
 * Adapter that shows a list of goods items as grid cells. Each cell shows the name, the original
 * price with a line through it, the current price and a picture. A tap opens the goods detail
 * screen. Callers replace the data with setData or append pages with addData.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.tools.Utils;

import java.util.ArrayList;

public class HomeListEcAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private ArrayList<HomeListEcBean.Item> datas = new ArrayList<HomeListEcBean.Item>();
	private LayoutInflater mLayoutInflater;
	private ImageLoaderHm<View> mImageLoader;
	private Context mContext;

	public HomeListEcAdapter(Context c, ImageLoaderHm<View> mImageLoader2) {
		mLayoutInflater = LayoutInflater.from(c);
		mContext=c;
		mImageLoader=mImageLoader2;
	}

	/**
	 * Clears the old list and then adopts the caller's list. After that, addData and clear change
	 * the caller's list too.
	 */
	public void setData(ArrayList<HomeListEcBean.Item> allDatas) {
		datas.clear();
		datas = allDatas;
		notifyDataSetChanged();
	}

	/**
	 * Appends the items and redraws. A null argument makes addAll throw.
	 */
	public void addData(ArrayList<HomeListEcBean.Item> allDatas) {
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Does not notify. The grid only redraws on the next notifyDataSetChanged.
	 */
	public void clear() {
		datas.clear();
	}

	@Override
	public HomeListEcBean.Item getItem(int arg0) {
		return datas == null ? null : datas.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses the cell and its HoldChild holder when one is passed in. Both prices get a "￥" prefix
	 * after formatting, and pic_bg is shown when DisplayImage returns false. Any exception is
	 * printed and the view is returned as far as it was bound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		HoldChild h = null;
		try {
			if (v == null) {
				h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_home_ec, null);
				h.pic = ((ImageView) v.findViewById(R.id.pic));
				h.name = ((TextView) v.findViewById(R.id.title));
				h.oriPrise = ((TextView) v.findViewById(R.id.oldPrice));
				h.prise = ((TextView) v.findViewById(R.id.newPrice));
				v.setTag(h);
			}
			h = (HoldChild) v.getTag();
			HomeListEcBean.Item i = datas.get(position);
			h.name.setText(i.name);
			h.oriPrise.setText("￥" + Utils.getPrice(i.oriPrise));
			h.prise.setText("￥" + Utils.getPrice(i.prise));
			h.oriPrise.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mImageLoader = new ImageLoaderHm<View>(mContext, 750);
			if (!mImageLoader.DisplayImage(i.gUrl, h.pic, false)) {
				final int res = R.drawable.pic_bg;
				h.pic.setImageResource(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name, oriPrise, prise;
		ImageView pic;
	}

	/**
	 * Opens GoodsInfoAct through the adapter's context, passing the item id under "id".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts 4 from the grid position to reach the data index. This assumes 4 positions
		// come before the first item, and those positions are ignored.
		if(position>=4){
			HomeListEcBean.Item i = getItem(position-4);
			Intent intent = new Intent();
			intent.setClass(mContext, GoodsInfoAct.class);
			intent.putExtra("id", i.id);
			mContext.startActivity(intent);
		}
	}
}
