/*
 * Binds show-off post beans into list rows: avatar, nickname, formatted time, title, goods name,
 * issue, text and three pictures. Rows are recycled through a ViewHolder stored in the view tag,
 * and every image view gets either a loaded picture or a placeholder, so a reused row never keeps
 * the previous row's image. Tapping a picture opens StubActivity hosting PicViewFragment with all
 * three URLs and the tapped index.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.wy.PicViewFragment;
import com.rl.ls.utils.StringUtils;
import com.ui.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListDbShaiDanAdapeter extends BaseAdapter {

	/**
	 * Starts empty; setData can replace it with null, which getCount and getItem handle.
	 */
	private ArrayList<DbShaiDanBean> tbList = new ArrayList<DbShaiDanBean>();

	private final ImageLoaderHm<ImageView> mImageLoaderHm;

	private final Context mContext;

	public ListDbShaiDanAdapeter(Context context, ImageLoaderHm<ImageView> imageLoader) {
		mContext = context;
		mImageLoaderHm = imageLoader;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later addData calls append into
	 * that same list.
	 */
	public void setData(ArrayList<DbShaiDanBean> items) {
		tbList = items;
		notifyDataSetChanged();
	}

	/**
	 * If the current list is null the incoming list is adopted as is; otherwise items are appended
	 * in order.
	 */
	public void addData(ArrayList<DbShaiDanBean> items) {
		if (tbList != null) {
			tbList.addAll(items);
		} else {
			tbList = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return tbList == null ? 0 : tbList.size();
	}

	@Override
	public DbShaiDanBean getItem(int position) {
		return tbList == null ? null : tbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder h;
		// Inflating and looking up child views happens only for a new row; recycled rows take the
		// cached holder from the tag.
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_db_share, null);
			h.user_img = (CircleImageView) v.findViewById(R.id.user_img);
			h.user_name = (TextView) v.findViewById(R.id.user_name);
			h.share_time = (TextView) v.findViewById(R.id.share_time);
			h.shade_title = (TextView) v.findViewById(R.id.shade_title);
			h.shade_good_name = (TextView) v.findViewById(R.id.shade_good_name);
			h.share_issue = (TextView) v.findViewById(R.id.share_issue);
			h.shade_remarks = (TextView) v.findViewById(R.id.shade_remarks);
			h.share_img_01 = (ImageView) v.findViewById(R.id.share_img_01);
			h.share_img_02 = (ImageView) v.findViewById(R.id.share_img_02);
			h.share_img_03 = (ImageView) v.findViewById(R.id.share_img_03);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		DbShaiDanBean sb = getItem(position);
		// The default head picture is shown when the URL is empty or DisplayImage returns false.
		if (StringUtils.isNotEmpty(sb.userPic)) {
			if (!mImageLoaderHm.DisplayImage(sb.userPic, h.user_img, false)) {
				h.user_img.setImageResource(R.drawable.pic_head_no);
			}
		} else {
			h.user_img.setImageResource(R.drawable.pic_head_no);
		}

		h.user_name.setText(sb.nickName);
		// A fresh formatter per row, using the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sb.createTime;
		if (StringUtils.isNotEmpty(time)) {
			// createTime must be decimal epoch milliseconds; for example "1000" becomes one second
			// after the epoch, formatted as yyyy-MM-dd HH:mm:ss.
			Date date = new Date(Long.parseLong(time));
			String t = format.format(date);
			h.share_time.setText(t);
		} else {
			h.share_time.setText("");
		}

		h.shade_title.setText(sb.title);
		h.shade_good_name.setText(sb.goodsName);
		h.share_issue.setText(sb.issue);
		h.shade_remarks.setText(sb.context);

		// Each of the three slots falls back to pic_no01 in both the empty-URL and false-return
		// cases.
		if (StringUtils.isNotEmpty(sb.url1)) {
			if (!mImageLoaderHm.DisplayImage(sb.url1, h.share_img_01, false)) {
				h.share_img_01.setImageResource(R.drawable.pic_no01);
			}
		} else {
			h.share_img_01.setImageResource(R.drawable.pic_no01);
		}

		if (StringUtils.isNotEmpty(sb.url2)) {
			if (!mImageLoaderHm.DisplayImage(sb.url2, h.share_img_02, false)) {
				h.share_img_02.setImageResource(R.drawable.pic_no01);
			}
		} else {
			h.share_img_02.setImageResource(R.drawable.pic_no01);
		}

		if (StringUtils.isNotEmpty(sb.url3)) {
			if (!mImageLoaderHm.DisplayImage(sb.url3, h.share_img_03, false)) {
				h.share_img_03.setImageResource(R.drawable.pic_no01);
			}
		} else {
			h.share_img_03.setImageResource(R.drawable.pic_no01);
		}

		// All three URLs are added even when empty, so list positions 0 to 2 always line up with
		// the three image slots.
		final ArrayList<String> ims = new ArrayList<String>();
		ims.add(sb.url1);
		ims.add(sb.url2);
		ims.add(sb.url3);

		// The intent and bundle are built on every getView call and captured by the listeners;
		// each click adds the bundle again before starting.
		final Intent intent = new Intent(mContext, StubActivity.class);
		intent.putExtra("fragment", PicViewFragment.class.getName());

		final Bundle mBundle = new Bundle();
		mBundle.putSerializable("pics", ims);

		h.share_img_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtras(mBundle);
				// The index tells the viewer which of the three pictures to open first.
				intent.putExtra("item", 0);
				mContext.startActivity(intent);
			}
		});

		h.share_img_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtras(mBundle);
				intent.putExtra("item", 1);
				mContext.startActivity(intent);
			}
		});

		h.share_img_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtras(mBundle);
				intent.putExtra("item", 2);
				mContext.startActivity(intent);
			}
		});

		return v;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		CircleImageView user_img;
		TextView user_name;
		TextView share_time;
		TextView shade_title;
		TextView shade_good_name;
		TextView share_issue;
		TextView shade_remarks;
		ImageView share_img_01;
		ImageView share_img_02;
		ImageView share_img_03;
	}

}
