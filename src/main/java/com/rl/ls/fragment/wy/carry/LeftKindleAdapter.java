/*
 * Backs the category column with a list of GoodsBean groups. Each row shows the group's kindle
 * name (empty when kindle is null) and a badge with the total ordered from getCountForKindle,
 * hidden at zero. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;

import java.util.List;

/**
 * 点餐页左侧的分类目录：每行是一个分类的名称，右上角是该分类已点的份数（没有点时不显示）
 */
public class LeftKindleAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> list;

	public LeftKindleAdapter(Context mContext, List<GoodsBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	/** 该分类下各商品已点份数之和 */
	public int getCountForKindle(int position) {
		// For example, item counts 2, 0 and 1 give 3, and a null items list gives 0. The sum is
		// recomputed on every call.
		int count = 0;
		List<GoodsBean.Item> items = list.get(position).items;
		if (items != null) {
			for (GoodsBean.Item item : items) {
				count += item.count;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_kindle, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.kindle_name);
			holder.count = (TextView) convertView.findViewById(R.id.kindle_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean.Kindle kindle = list.get(position).kindle;
		holder.name.setText(kindle == null ? "" : kindle.kindleName);
		int count = getCountForKindle(position);
		if (count > 0) {
			holder.count.setText(String.valueOf(count));
			holder.count.setVisibility(View.VISIBLE);
		} else {
			// A recycled row may still show an earlier category's count, so the zero case has to
			// hide it explicitly.
			holder.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView count;
	}
}
