/*
 * Shows a list of AddressInfo entries, one row per address, with the name, mobile number, a joined
 * address line and a default-address marker. setDatas swaps in the caller's list and redraws, and
 * getView binds each row through a HoldChild cached in the view tag. Tapping a row shows that
 * address's id in a toast, and a click on a trackBtn view opens OrderTrackingAct.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormenix.core.share.models.AddressInfo;
import com.rl.R;
import com.rl.tools.Model;
import com.rl.tools.ToastManager;
import com.rl.ui.order.OrderTrackingAct;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener {

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	/**
	 * Starts empty, so getCount returns 0 until setDatas stores the caller's list by reference.
	 */
	private ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();

	public AddressListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<AddressInfo> items) {
		datas = items;
		super.notifyDataSetChanged();
	}

	public void setItemOnClickListener(
			View.OnClickListener paramOnClickListener) {
		mOnClickListener = paramOnClickListener;
	}

	public int getCount() {
		return datas.size();
	}

	public AddressInfo getItem(int paramInt) {
		return datas.get(paramInt);
	}

	/**
	 * Every row reports id 0, so callers must find an address by position, not by row id.
	 */
	public long getItemId(int paramInt) {
		return 0L;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = paramView;
		Log.i("devlog", "ClassListAdapter----getView");
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// HoldChild in its tag.
		if (localView == null) {
			HoldChild h = new HoldChild();
			localView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_address, null);
			h.name = ((TextView) localView.findViewById(R.id.name));
			h.address = ((TextView) localView.findViewById(R.id.address));
			h.mobile = ((TextView) localView.findViewById(R.id.mobile));
			h.defaultTag = ((ImageView) localView
					.findViewById(R.id.defaultimg));
			localView.setTag(h);
		}
		try {
			HoldChild h = (HoldChild) localView.getTag();
			AddressInfo ai = getItem(paramInt);

			h.name.setText(ai.firstName);
			h.mobile.setText(ai.mobile);
			// Hyphens are stripped from the district label before the street is appended, e.g.
			// "A-B" and "Road 1" give "ABRoad 1".
			String adds = ai.districtLabel.replaceAll("-", "") + ai.street;
			h.address.setText(adds);
			// The default marker is shown for the default address and hidden otherwise, so a
			// recycled row never keeps it from a previous address.
			if (ai.defaultAddress) {
				h.defaultTag.setVisibility(View.VISIBLE);
			} else {
				h.defaultTag.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failure while binding, such as a null districtLabel, is only logged, and the row
			// is still returned with whatever was set before it.
			e.printStackTrace();
		}
		return localView;
	}

	private class HoldChild {
		TextView name;
		TextView address;
		TextView mobile;
		ImageView defaultTag;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.trackBtn : {
				Model.startAct(mContext, OrderTrackingAct.class);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long rowId) {
		AddressInfo info = getItem(position);
		String id = info.id;
		ToastManager.getInstance(mContext).showText(id);
	}
}
