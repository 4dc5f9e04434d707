/*
 * Binds a list of EcGroupBean.Item to rows of list_item_group for an AdapterView. setData replaces
 * the backing list and addData appends to it, and both then notify observers so the view redraws.
 * getView reuses recycled rows through a holder kept as the view tag. Each row shows the new badge
 * only for items flagged isTop, and the title falls back to the name. When the image loader does
 * not display the picture, a placeholder image is shown instead.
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

public class EcGroupAdapeter extends BaseAdapter {
	private ArrayList<EcGroupBean.Item> list = new ArrayList<EcGroupBean.Item>();

	private LayoutInflater mLayoutInflater;

	private ImageLoaderHm<ImageView> mImageLoader;

	private Context mContext;

	public EcGroupAdapeter(Context c, ImageLoaderHm<ImageView> mi) {
		mLayoutInflater = LayoutInflater.from(c);
		mContext = c;
		mImageLoader = mi;
	}

	public void setData(ArrayList<EcGroupBean.Item> items) {
		// The caller's list object itself is stored, so later addData calls append into that same
		// list; passing null makes getCount return 0.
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
		// The row id is simply the position, so ids shift when the list changes.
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
			// The holder is read back from the tag on every bind, whether the row was just
			// inflated or recycled.
			HoldChild h = (HoldChild) v.getTag();
			EcGroupBean.Item item = list.get(position);

			// 设置new或者过期的图标
			h.pic_new.setBackgroundResource(R.drawable.pic_zuixin);
			if (item.isTop) {
				h.pic_new.setVisibility(View.VISIBLE);
			} else {
				h.pic_new.setVisibility(View.GONE);
			}

			h.name.setText(item.name);
			if (StringUtils.isNotEmpty(item.title)) {
				h.norms.setText(item.title);
			} else {
				h.norms.setText(item.name);
			}

			// DisplayImage returning false means the loader did not show an image now, so the
			// placeholder is set to avoid a recycled row keeping the previous picture.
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
