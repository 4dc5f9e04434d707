/*
 * Binds a list of topic kinds to the two-column kind grid. getView reuses convert views through a
 * tag holder, sets padding by column and by whether the cell is the last item, and loads each
 * kind's image with a fallback drawable. Clicking the image opens ListTopicKindFragment with the
 * kind's name and id. setData replaces the list, and addData appends to it.
 */
package com.rl.ls.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.topic.TopicKindBean.Item;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.XCRoundRectImageView;

import java.util.ArrayList;

public class TopicKindAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Item> datas = new ArrayList<Item>();
	private ImageLoaderHm<ImageView> mImageLoader;
	private Context context;

	public TopicKindAdapter(Context context,
			ImageLoaderHm<ImageView> mImageLoaderHm) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.mImageLoader = mImageLoaderHm;
	}

	public void setData(ArrayList<Item> allDatas) {
		// Clears the previous list unless it is the same object, then adopts the caller's list, so
		// later addData and clear calls change that list. Passing null makes getCount return 0.
		if (datas != allDatas) {
			datas.clear();
		}
		datas = allDatas;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Item> allDatas) {
		datas.addAll(allDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	public void clear() {
		datas.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class HoldChild {
		XCRoundRectImageView pic;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldChild holder = null;
		View view = convertView;
		try {
			if (view == null) {
				holder = new HoldChild();
				view = mLayoutInflater.inflate(
						R.layout.list_item_topic_gridvie, null);
				holder.pic = (XCRoundRectImageView) view.findViewById(R.id.pic);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			}
			holder = (HoldChild) view.getTag();
			final Item item = datas.get(position);
			// Even positions are the left column and get 20 px of left padding; odd positions are
			// the right column and get 20 px of right padding. Only the final item (remaining 1)
			// also gets 20 px at the bottom, so with 5 items position 4 gets it and position 3
			// does not.
			int remaining = datas.size() - position;
			if (position % 2 == 0) {
				if (remaining < 2) {
					view.setPadding(20, 0, 0, 20);
				} else {
					view.setPadding(20, 0, 0, 0);
				}
			} else {
				if (remaining < 2) {
					view.setPadding(0, 0, 20, 20);
				} else {
					view.setPadding(0, 0, 20, 0);
				}
			}
			// String.valueOf turns a null name into "null" rather than failing.
			holder.name.setText(new StringBuilder(String.valueOf(item.name)).toString());
			String url = item.imgUrl;
			if (StringUtils.isNotEmpty(url)) {
				if (!mImageLoader.DisplayImage(url, holder.pic, false)) {
					holder.pic.setImageResource(R.drawable.pic_nvxing);
				}
			} else {
				holder.pic.setImageResource(R.drawable.pic_nvxing);
			}
			holder.pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StubActivity.class);
					intent.putExtra("fragment",
							ListTopicKindFragment.class.getName());
					intent.putExtra("title", item.name);
					intent.putExtra("id", item.id);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Any exception while binding is printed, and the view is still returned, possibly
			// only partly bound.
			e.printStackTrace();
		}
		return view;
	}
}
