/*
 * Binds EcGroupBean.Item rows like the group adapter, using the same list_item_group layout,
 * holder and title and image fallbacks. The difference is that every row shows the pic_guoqi badge
 * regardless of isTop. setData replaces the backing list and addData appends to it, and both
 * notify observers afterwards.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

public class EcGroupOldAdapeter extends BaseAdapter {

	private ArrayList<EcGroupBean.Item> list = new ArrayList<EcGroupBean.Item>();

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	private ImageLoaderHm<ImageView> mImageLoader;

	public EcGroupOldAdapeter(Context c, ImageLoaderHm<ImageView> mi) {
		mLayoutInflater = LayoutInflater.from(c);
		mContext = c;
		mImageLoader = mi;
	}

	public void setData(ArrayList<EcGroupBean.Item> items) {
		// Keeps the caller's list object; later addData calls append into it, and null makes
		// getCount return 0.
		list = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<EcGroupBean.Item> items) {
		if (list != null) {
			list.addAll(items);
		} else
			list = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public EcGroupBean.Item getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_group, null);
				h.pic = (ImageView) v.findViewById(R.id.pic);
				h.pic_new = (ImageView) v.findViewById(R.id.pic_new);
				h.name = (TextView) v.findViewById(R.id.name);
				h.norms = (TextView) v.findViewById(R.id.norms);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			EcGroupBean.Item item = list.get(position);
			// 设置new或者过期的图标
			h.pic_new.setVisibility(View.VISIBLE);
			h.pic_new.setBackgroundResource(R.drawable.pic_guoqi);

			h.name.setText(item.name);
			// An empty or null title falls back to the item name.
			if (StringUtils.isNotEmpty(item.title)) {
				h.norms.setText(item.title);
			} else {
				h.norms.setText(item.name);
			}

			// When the loader does not display the image, the placeholder is set so a recycled row
			// does not keep an old picture.
			if (!mImageLoader.DisplayImage(item.gUrl, h.pic, false)) {
				h.pic.setImageResource(R.drawable.pic_no02);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		ImageView pic, pic_new;
		TextView name, norms;
	}
}
