/*
 * Binds search result items to list rows and opens a goods detail screen when a row is tapped.
 * setData replaces the list and addData appends to it, each followed by a refresh; getView reuses
 * rows through a holder and fills in name, description, both prices and a picture. A tap looks up
 * the item by position and starts GoodsInfoAct with the item's id.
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
import com.rl.ls.utils.StringUtils;
import com.rl.tools.Utils;

import java.util.ArrayList;

public class SearchListEcAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<View> mImageLoader;
	private ArrayList<HomeListEcBean.Item> datas = new ArrayList<HomeListEcBean.Item>();

	public SearchListEcAdapter(Context context,ImageLoaderHm<View> mImageLoaderHm){
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = mImageLoaderHm;
	}
	/**
	 * The old list is cleared unless it is the same object, so passing the current list does not
	 * empty it; the passed list itself is adopted, so later addData calls append to it.
	 */
	public void setData(ArrayList<HomeListEcBean.Item> allDatas){
		if (datas != allDatas) {
			datas.clear();
		}
		datas = allDatas;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the adopted list in place and redraws.
	 */
	public void addData(ArrayList<HomeListEcBean.Item> allDatas){
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}
	@Override public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public void clear() {
		datas.clear();
	}

	@Override public HomeListEcBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	/**
	 * Every row reports id 0, so the id passed to onItemClick is not meaningful.
	 */
	@Override public long getItemId(int position) {
		return 0;
	}

	@Override public View getView(int index, View view, ViewGroup arg2) {
		View v = view;
		try {
			HoldChild holder;
			// Recycled rows keep their holder in the tag, so findViewById runs only when a row is
			// first inflated.
			if (v == null) {
				holder = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_home_ec, null);
				holder.pic = (ImageView) v.findViewById(R.id.pic);
				holder.name = (TextView) v.findViewById(R.id.name);
				holder.norms = (TextView) v.findViewById(R.id.norms);
				holder.oriPrise = (TextView) v.findViewById(R.id.oldPrice);
				holder.prise = (TextView) v.findViewById(R.id.newPrice);
				holder.classy = (TextView) v.findViewById(R.id.classy);
				v.setTag(holder);
			} else {
				holder = (HoldChild) v.getTag();
			}
			HomeListEcBean.Item item = datas.get(index);
			// Only the first row shows the section header label.
			if (index == 0) {
				holder.classy.setVisibility(View.VISIBLE);
			}else {
				holder.classy.setVisibility(View.GONE);
			}
			holder.classy.setText("全部商品");
			holder.name.setText(item.name);
			// An empty title is replaced by a fixed placeholder description.
			if (StringUtils.isNotEmpty(item.title)) {
				holder.norms.setText(item.title);
			}else {
				holder.norms.setText("暂无商品描述");
			}
			holder.oriPrise.setText("￥"+ Utils.getPrice(item.oriPrise));
			holder.prise.setText("￥"+ Utils.getPrice(item.prise));
			// Sets the strike-through on the original price, keeping its other paint flags.
			holder.oriPrise.getPaint().setFlags(holder.oriPrise.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			if (!mImageLoader.DisplayImage(item.gUrl,holder.pic,false)) {
				holder.pic.setImageResource(R.drawable.pic_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}



	@Override public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		HomeListEcBean.Item item = getItem(index);
		Intent i = new Intent();
		i.setClass(mContext, GoodsInfoAct.class);
		// The detail screen reads the item under the extra key "id".
		i.putExtra("id", item.id);
		mContext.startActivity(i);
	}

	private class HoldChild {
		ImageView pic;
		TextView name, oriPrise, prise,norms,classy;
	}
}
