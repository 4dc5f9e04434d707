/*
 * Feeds the one-yuan draw goods list: each row shows an item's name, its first period's sales
 * progress as text and a progress bar, and its first picture. The list is set or appended by the
 * caller, and getView reuses row views through a cached holder. Tapping the buy button hands the
 * item to an outside listener. Tapping the picture opens the item's detail page for its first
 * period.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

/**
 * 一元夺宝适配器
 * 
 */
public class DbMainAdapter extends BaseAdapter {

	/**
	 * Backing list. After setData it is the caller's own list, so addData and clear change that
	 * list too.
	 */
	private ArrayList<DbGoodsBean.Item> datas = new ArrayList<DbGoodsBean.Item>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	/** 立即购买按钮监听 */
	private OnClickListener mGMClickListener;
	/** 图片加载器 */
	private ImageLoaderHm<ImageView> mImageLoader;

	/**
	 * The image loader is supplied from outside, so one loader can be shared with other screens.
	 */
	public DbMainAdapter(Context context, ImageLoaderHm<ImageView> l) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.mImageLoader = l;
	}

	/** 设置购买按钮监听 */
	public void setGMClickListener(OnClickListener l) {
		// Stays null until set; while it is null, taps on the buy button do nothing.
		this.mGMClickListener = l;
	}

	/** 设置数据 */
	public void setData(ArrayList<DbGoodsBean.Item> allDatas) {
		// Empties the list held so far before adopting the new one. If the caller passes the very
		// list set earlier, that list is emptied first and the adapter then shows nothing.
		datas.clear();
		datas = allDatas;
		notifyDataSetChanged();
	}

	/** 添加数据 */
	public void addData(ArrayList<DbGoodsBean.Item> allDatas) {
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports 0 rows when setData was given null.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public DbGoodsBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	/** 清除所有数据 */
	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Row view holder kept in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class HoldChild {
		ImageView dbivpic;
		Button dbbtngoumai;
		TextView dbtvname, dbtvjindu;
		ProgressBar dbprojindu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				// Inflated without a parent, so the item layout's root layout params are not
				// applied by the parent list.
				v = mLayoutInflater.inflate(R.layout.item_db_main, null);
				h.dbivpic = (ImageView) v.findViewById(R.id.db_iv_pic);
				h.dbtvname = (TextView) v.findViewById(R.id.db_tv_name);
				h.dbtvjindu = (TextView) v.findViewById(R.id.db_tv_jindu);
				h.dbprojindu = (ProgressBar) v.findViewById(R.id.db_pb_jindu);
				h.dbbtngoumai = (Button) v.findViewById(R.id.db_btn_lijigoumai);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			final DbGoodsBean.Item item = datas.get(position);
			// Only the first period drives the progress display. An empty qhs list throws here,
			// and the catch below leaves the row unfilled.
			final DbGoodsBean.Qh qh = item.qhs.get(0);
			final int numb = qh.numb;
			final int schedule = qh.schedule;
			h.dbtvname.setText(item.name + ""); // 商品名
			h.dbtvjindu.setText(StringUtils.getBaiFenBi(schedule, numb)); // 进度
			h.dbprojindu.setMax(numb); // 最大总数
			h.dbprojindu.setProgress(schedule); // 已购买数

			// 屏幕宽度
			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Caps the picture at half the screen width minus 40 px. For example, a 1080 px wide
			// screen gives 500 px.
			int ml = mScreenWidth / 2 - 40;
			h.dbivpic.setMaxHeight(ml);
			h.dbivpic.setMaxWidth(ml);
			// A false return from the loader means no image was shown, so the placeholder drawable
			// is used instead.
			if (!mImageLoader.DisplayImage(item.pics.get(0).gUrl, h.dbivpic,
					false))
				h.dbivpic.setImageResource(R.drawable.pic_no01);

			// 立即购买点击
			h.dbbtngoumai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mGMClickListener != null) {
						// Tags the button with this row's item so the shared listener can read it
						// with getTag.
						v.setTag(item);
						mGMClickListener.onClick(v);
					}
				}
			});

			// 详细进入
			h.dbivpic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the first period again at click time, from the item captured for this
					// row.
					final DbGoodsBean.Qh qh = item.qhs.get(0);
					Intent i = new Intent(context, StubActivity.class);
					i.putExtra("fragment",
							DbGoodsDetailFragment.class.getName());
					Bundle bundle = new Bundle();
					bundle.putString("qhid", qh.id);
					bundle.putInt("status", qh.status);
					i.putExtras(bundle);
					context.startActivity(i);
				}
			});
		} catch (Exception e) {
			// Any failure while binding is only logged, and the view is still returned. A newly
			// inflated row can then show its layout defaults.
			e.printStackTrace();
		}
		return v;
	}

}
