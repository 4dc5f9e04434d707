/*
 * Backs a list of EcGroupBean.Item rows in the same way as EcGroupAdapeter, but every row carries
 * the pic_guoqi marker and the item's isTop flag is never read. setData adopts the caller's list.
 * addData appends into it, or adopts the given list when none is held. getCount and getItem treat
 * a null list as empty.
 */
package com.rl.ls.fragment.shop.old;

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
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoaderHm<ImageView> mImageLoader;
	private ArrayList<EcGroupBean.Item> list = new ArrayList<EcGroupBean.Item>();

	public EcGroupOldAdapeter(Context c, ImageLoaderHm<ImageView> mi) {
		mLayoutInflater = LayoutInflater.from(c);
		mContext = c;
		mImageLoader = mi;
	}

	public void setData(ArrayList<EcGroupBean.Item> items) {
		list = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<EcGroupBean.Item> items) {
		if (list != null) {
			list.addAll(items);
		} else {
			list = items;
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_group, null);
				h.pic_new = (ImageView) v.findViewById(R.id.pic_new);
				h.pic = (ImageView) v.findViewById(R.id.pic);
				h.name = (TextView) v.findViewById(R.id.name);
				h.norms = (TextView) v.findViewById(R.id.norms);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			EcGroupBean.Item item = list.get(position);
			// The marker is made visible on every bind, so a recycled view that had it hidden
			// shows it again.
			h.pic_new.setVisibility(View.VISIBLE);
			h.pic_new.setBackgroundResource(R.drawable.pic_guoqi);
			h.name.setText(item.name);
			// The second line shows the name when title is empty.
			if (StringUtils.isNotEmpty(item.title)) {
				h.norms.setText(item.title);
			} else {
				h.norms.setText(item.name);
			}
			// The placeholder is set only when the loader returns false.
			if (!mImageLoader.DisplayImage(item.gUrl, h.pic, false)) {
				h.pic.setImageResource(R.drawable.pic_no02);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private class HoldChild {
		ImageView pic_new;//过期标记
		ImageView pic;
		TextView name;
		TextView norms;
	}
}
