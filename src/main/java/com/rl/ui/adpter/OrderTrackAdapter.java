/*
 * Backs a ListView of tracking steps stored as JSONObjects, and styles each row by its position
 * alone. The first row gets the d_01 dot, a visible isFirst label and red text. Every later row
 * gets the d_02 dot, a hidden label and gray text.
 */
package com.rl.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderTrackAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Replaced as a whole by setDatas. Positions index this list, and its size is the row count.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	private Context mContext;

	private OnClickListener mOnClickListener;

	public OrderTrackAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<JSONObject> items) {
		datas = items;
		notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the HoldChild in their tag. Both branches below set every style, so
		// a recycled row never keeps the look of another position.
		View v = convertView;
		try {

			HoldChild h = null;
			if (v == null) {
				h = new HoldChild();
				v = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_order_track, null);
				h.point = (ImageView) v.findViewById(R.id.point);
				h.isFirst = (TextView) v.findViewById(R.id.isFirst);
				h.info = (TextView) v.findViewById(R.id.info);
				h.address = (TextView) v.findViewById(R.id.address);
				v.setTag(h);
			}
			h = (HoldChild) v.getTag();
			getItem(position);

			// Only row 0 gets the highlighted style. With three entries, rows 1 and 2 are drawn
			// gray.
			if (position != 0) {
				h.point.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.d_02));
				h.isFirst.setVisibility(View.INVISIBLE);
				h.info.setTextColor(mContext.getResources().getColor(
						R.color.gray_text));
				h.address.setTextColor(mContext.getResources().getColor(
						R.color.gray_text));
			} else {
				h.point.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.d_01));
				h.isFirst.setVisibility(View.VISIBLE);

				h.info.setTextColor(mContext.getResources().getColor(
						R.color.red));
				h.address.setTextColor(mContext.getResources().getColor(
						R.color.red));
			}

		} catch (Exception e) {
			// An exception while binding is printed, and the view is returned as far as it was
			// styled.
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		ImageView point;
		TextView isFirst;
		TextView info;
		TextView address;
	}

	@Override
	public void onClick(View v) {

	}
}
