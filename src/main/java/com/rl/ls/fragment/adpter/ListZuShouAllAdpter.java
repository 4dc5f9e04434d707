/*
 * Lists rental and sale listings, and each row shows a room id, a listing time, the rent fee, a
 * remark and up to three pictures from a comma-separated url field. setData and addData fill the
 * stored list and trigger a refresh, after which getView binds each row. Because rows are
 * recycled, getView resets the picture area to hidden and white before showing only the pictures
 * the current item has.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.data.FangWuZuShouAllBean;
import com.rl.ls.utils.LogTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListZuShouAllAdpter extends BaseAdapter {

	private Context mContext;
	private ImageLoaderHm<View> mImageLoaderHm;

	/**
	 * Starts as an empty list so that getCount and addData work before any setData call.
	 */
	private ArrayList<FangWuZuShouAllBean.Item> datas = new ArrayList<FangWuZuShouAllBean.Item>();

	public ListZuShouAllAdpter(Context c, ImageLoaderHm<View> mImageLoaderHm) {
		mContext = c;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	public void setData(ArrayList<FangWuZuShouAllBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<FangWuZuShouAllBean.Item> items) {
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

	public FangWuZuShouAllBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_rizufang_all, null);
		}

		TextView txt01 = (TextView) item.findViewById(R.id.name);
		TextView txt02 = (TextView) item.findViewById(R.id.time);
		TextView txt03 = (TextView) item.findViewById(R.id.money);
		TextView txt04 = (TextView) item.findViewById(R.id.remark);

		FangWuZuShouAllBean.Item i = datas.get(position);
		
		// Prefixing a comma and then removing every comma strips all commas from the id, so
		// "12,13" shows as "1213". A null roomId becomes the text "null".
		txt01.setText(("," + i.roomId).replace(",", ""));
		ImageView img01 = (ImageView) item.findViewById(R.id.img01);
		ImageView img02 = (ImageView) item.findViewById(R.id.img02);
		ImageView img03 = (ImageView) item.findViewById(R.id.img03);
		LinearLayout lin01 = (LinearLayout) item.findViewById(R.id.lin01);
		
		String mt = i.time;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// A null, empty or "null" time is shown blank; any other value goes to Long.parseLong.
		if (mt != null && !"".equals(mt) && !"null".equals(mt)) {

			Date da = new Date(Long.parseLong(mt));

			String t = df.format(da);

			txt02.setText(t + "");
		} else {
			txt02.setText("");
		}
		
		// Rent fee and remark are set as given, with no checks.
		txt03.setText(i.rentfee);
		txt04.setText(i.remark);
		
		// The white backgrounds and the hiding below reset whatever state the item that last used
		// this recycled row left behind.
		img01.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		img02.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		img03.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		 
		lin01.setVisibility(View.GONE);
		img01.setVisibility(View.INVISIBLE);
		img02.setVisibility(View.INVISIBLE);
		img03.setVisibility(View.INVISIBLE);
		if (i.url != null && !"".equals(i.url) && !"null".equals(i.url)) { // 有图片

			lin01.setVisibility(View.VISIBLE);

			String[] strArray ;
			
			// Splitting "a,b,c,d" gives four parts, but only indexes 0 to 2 have image views, so
			// the fourth is ignored. A url of "a" alone shows only the first view.
			strArray = i.url.split(",");

			for (int k = 0; k < strArray.length; k++) {
				if (k == 0) {
					img01.setVisibility(View.VISIBLE);
					final String imgUrl = strArray[k];
					LogTracker.traceD("凸凸凸"+imgUrl);
					if (imgUrl != null) {
						// When the loader returns false, the slot shows the generic picture
						// background instead.
						if (!mImageLoaderHm.DisplayImage(imgUrl, img01, false)) {
							 
							img01.setImageResource(R.drawable.pic_bg);
						}
					}

				} else if (k == 1) {
					// The second and third urls follow the same show-then-load steps in their own
					// slots.
					img02.setVisibility(View.VISIBLE);

					final String imgUrl = strArray[k];

					if (imgUrl != null) {
						if (!mImageLoaderHm.DisplayImage(imgUrl, img02, false)) {
							img02.setImageResource(R.drawable.pic_bg);
						}
					}
				} else if (k == 2) {
					img03.setVisibility(View.VISIBLE);

					final String imgUrl = strArray[k];

					if (imgUrl != null) {
						if (!mImageLoaderHm.DisplayImage(imgUrl, img03, false)) {
							img03.setImageResource(R.drawable.pic_bg);
						}
					}
				}
			}

		}

		return item;
	}

}
