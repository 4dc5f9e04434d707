/*
 * Feeds a list view with event rows, each showing a title, a picture loaded through the shared
 * image loader and an expired marker. Callers fill the list with setData or append pages with
 * addData, and both notify the view. The view then asks getCount and getView for each visible row.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.data.HdBean;

import java.util.ArrayList;
import java.util.Date;

public class HdAdpter extends BaseAdapter {

	private Context mContext;
	private ImageLoaderHm<View> mImageLoaderHm;

	private ArrayList<HdBean.Item> datas = new ArrayList<HdBean.Item>();

	public HdAdpter(Context c, ImageLoaderHm<View> mImageLoaderHm) {
		mContext = c;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so a later addData appends into that same
	 * list. Passing null makes getCount report zero.
	 */
	public void setData(ArrayList<HdBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<HdBean.Item> items) {
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public HdBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.item_jjr_hd_fragment, null);
		}

		final ImageView item_img = (ImageView) item.findViewById(R.id.item_img);
		final ImageView bg_guoqi = (ImageView) item.findViewById(R.id.bg_guoqi);
		final TextView item_txt = (TextView) item.findViewById(R.id.item_txt);

		HdBean.Item i = datas.get(position);

		item_txt.setText(i.title);

		if (i.imageId != null) {

			// On a false return from the loader, the row falls back to the default event picture.
			if (!mImageLoaderHm.DisplayImage(i.imageId, item_img, false)) {
				item_img.setImageResource(R.drawable.pic_huodong);
			}
		}

		long mt = new Date().getTime();

		long et = Long.valueOf(i.endTime);

		// Only a time strictly later than endTime marks the row expired. With endTime 1000 and now
		// 2000 the marker shows, while equal values leave it hidden.
		if (mt > et) {

			bg_guoqi.setVisibility(View.VISIBLE);
		} else {
			bg_guoqi.setVisibility(View.INVISIBLE);
		}

		return item;
	}

}
