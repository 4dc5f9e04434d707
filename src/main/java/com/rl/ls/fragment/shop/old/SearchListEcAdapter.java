/*
 * List adapter that shows search result items with a picture, name, description, old and new
 * price, and opens the goods detail screen with the item's id when a row is tapped. Rows reuse a
 * holder stored as the view's tag, and pictures come from the image loader passed in by the
 * caller. setData swaps in a new list, and addData appends to whatever list is current.
 */
package com.rl.ls.fragment.shop.old;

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

public class SearchListEcAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater mLayoutInflater;// 布局填充器
	private ImageLoaderHm<View> mImageLoader;// 图片异步加载
	private Context mContext;
	private ArrayList<HomeListECBean.Item> datas = new ArrayList<HomeListECBean.Item>();

	public SearchListEcAdapter(Context context,ImageLoaderHm<View> mImageLoaderHm) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = mImageLoaderHm;
	}

	public void setData(ArrayList<HomeListECBean.Item> allDatas) {
		datas.clear();
		// The adapter keeps the caller's list itself, so later addData calls append into that same
		// list.
		datas = allDatas;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<HomeListECBean.Item> allDatas) {
		datas.addAll(allDatas);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The null check covers a setData call with null.
		return datas == null ? 0 : datas.size();
	}

	public void clear() {
		datas.clear();
	}

	@Override
	public HomeListECBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			HoldChild h = null;
			if (view == null) {
				h = new HoldChild();
				view = mLayoutInflater.inflate(R.layout.list_item_homeec, null);
				h.pic = (ImageView) view.findViewById(R.id.pic);
				h.name = (TextView) view.findViewById(R.id.name);
				h.norms = (TextView) view.findViewById(R.id.norms);
				h.oriPrise = (TextView) view.findViewById(R.id.oldPrice);
				h.prise = (TextView) view.findViewById(R.id.newPrice);
				h.classy = (TextView) view.findViewById(R.id.classy);
				view.setTag(h);
			} else {
				h = (HoldChild) view.getTag();
			}
			final HomeListECBean.Item item = datas.get(position);
			// Recycled views may come from any position, so visibility is set on every bind: only
			// the first row shows the label.
			if (position==0) {
				h.classy.setVisibility(View.VISIBLE);
			}else {
				h.classy.setVisibility(View.GONE);
			}
			h.classy.setText("全部商品");
			h.name.setText(item.name);
			// A missing title shows a fixed no-description text instead.
			if (StringUtils.isNotEmpty(item.title)) {
				h.norms.setText(item.title);
			}else {
				h.norms.setText("暂无商品描述");
			}
			h.oriPrise.setText("￥"+Utils.getPrice(item.oriPrise));
			h.prise.setText("￥"+Utils.getPrice(item.prise));
			// Strike-through goes on the oldPrice view, which shows oriPrise; other paint flags are
			// kept.
			h.oriPrise.getPaint().setFlags(h.oriPrise.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			boolean isDisplayImage = mImageLoader.DisplayImage(item.gUrl, h.pic, false);
			// If the loader returns false, the placeholder picture is shown.
			if (!isDisplayImage) {
				h.pic.setImageResource(R.drawable.pic_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		HomeListECBean.Item item = getItem(arg2);
		Intent i = new Intent();
		i.setClass(mContext,GoodsInfoAct.class);/* 描述  前送id*/
		// The detail screen receives the item's id under the key "id".
		i.putExtra("id", item.id);
		mContext.startActivity(i);
	}

	private class HoldChild {
		ImageView pic;
		TextView name;
		TextView norms;
		TextView oriPrise;
		TextView prise;
		TextView classy;
	}
}
