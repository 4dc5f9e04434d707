/*
 * Lists the user's own rental and sale listings with room id, listing time, rent fee, remark and
 * up to three pictures taken from a comma-separated url field. Callers load rows through setData
 * or addData. getView then resets each recycled row's picture area and time visibility before
 * binding the current item.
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
import com.rl.ls.net.data.MyFangWuZuShouBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyZuShouAdpter extends BaseAdapter {

	private Context mContext;
	private ImageLoaderHm<View> mImageLoaderHm;

	/**
	 * Holds the rows shown. setData swaps in the caller's list itself, so addData appends into
	 * that same list.
	 */
	private ArrayList<MyFangWuZuShouBean.Item> datas = new ArrayList<MyFangWuZuShouBean.Item>();

	public MyZuShouAdpter(Context c, ImageLoaderHm<View> mImageLoaderHm) {
		mContext = c;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	public void setData(ArrayList<MyFangWuZuShouBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<MyFangWuZuShouBean.Item> items) {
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

	public MyFangWuZuShouBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;

		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_rizufang, null);
		}

		TextView txt01 = (TextView) item.findViewById(R.id.name);
		TextView txt02 = (TextView) item.findViewById(R.id.time);
		TextView txt03 = (TextView) item.findViewById(R.id.money);
		TextView txt04 = (TextView) item.findViewById(R.id.remark);

		ImageView img01 = (ImageView) item.findViewById(R.id.img01);
		ImageView img02 = (ImageView) item.findViewById(R.id.img02);
		ImageView img03 = (ImageView) item.findViewById(R.id.img03);
		LinearLayout lin01 = (LinearLayout) item.findViewById(R.id.lin01);

		MyFangWuZuShouBean.Item i = datas.get(position);

		// The room id is shown as stored, unlike the all-listings adapter, which strips commas
		// from it.
		txt01.setText(i.roomId);

		String mt = i.time;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Accepts only a value that is not null, empty or "null". Calling equals on the literals
		// copes with a null mt before the null test runs. The value is read as epoch milliseconds.
		if (!"null".equals(mt) && !"".equals(mt) && mt != null) {
			long mm = Long.valueOf(mt);
			Date d = new Date(mm);
			String t = df.format(d);
			txt02.setText(t);
			txt02.setVisibility(View.VISIBLE);
		} else {
			// The time view is hidden here and made visible again above when a recycled row
			// gets an item with a time.
			txt02.setVisibility(View.INVISIBLE);
		}

		txt03.setText(i.rentfee);
		txt04.setText(i.remark);

		// The white backgrounds, the collapsed strip and the hidden slots undo whatever the
		// previous item set on this recycled row.
		img01.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		img02.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		img03.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		 
		lin01.setVisibility(View.GONE);
		img01.setVisibility(View.INVISIBLE);
		img02.setVisibility(View.INVISIBLE);
		img03.setVisibility(View.INVISIBLE);
		// Only here is the strip shown; an item with no url keeps it GONE, so the row takes no
		// picture space.
		if (i.url != null && !"".equals(i.url) && !"null".equals(i.url)) { // 有图片

			lin01.setVisibility(View.VISIBLE);

			String[] strArray ;
			
			// A url of "a,b" shows two slots and leaves the third hidden. Parts past the third
			// have no view and are skipped.
			strArray = i.url.split(",");

			for (int k = 0; k < strArray.length; k++) {
				if (k == 0) {
					img01.setVisibility(View.VISIBLE);
					final String url1 = strArray[k];
					if (url1 != null) {
						// A false return from the loader puts the plain picture background into
						// the slot instead.
						if (!mImageLoaderHm.DisplayImage(url1, img01, false)) {
							 
							img01.setImageResource(R.drawable.pic_bg);
						}
					}

				} else if (k == 1) {
					img02.setVisibility(View.VISIBLE);

					final String url1 = strArray[k];

					if (url1 != null) {
						if (!mImageLoaderHm.DisplayImage(url1, img02, false)) {
							img02.setImageResource(R.drawable.pic_bg);
						}
					}
				} else if (k == 2) {
					img03.setVisibility(View.VISIBLE);

					final String url1 = strArray[k];

					if (url1 != null) {
						if (!mImageLoaderHm.DisplayImage(url1, img03, false)) {
							img03.setImageResource(R.drawable.pic_bg);
						}
					}
				}
			}

		}

		return item;
	}

}
