/*
 * Express-collection list built on AbsListFragment: DsAdpter holds DsBean items fetched 10 per
 * page. A tap opens the detail fragment for the item's id in StubActivity, and the title bar's
 * next action opens the add fragment. A flag in AppShare is cleared after each full load; onResume
 * reloads the list when it is set.
 */
package com.rl.ls.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.adpter.DsAdpter;
import com.rl.ls.fragment.wy.AddDsFragment;
import com.rl.ls.fragment.wy.DetailDsFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.DsBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDsDemoFragment extends AbsListFragment{

	@Override
	protected int getTitleBarType() {
		return 0;
	}
	@Override
	protected void initTitle() {
		setTitleText("快递代收");
	}
	private DsAdpter mDsAdpter;
	@Override
	protected BaseAdapter getBaseAdapter() {
		mDsAdpter = new DsAdpter(getActivity());
		return mDsAdpter;
	}

	@Override
	protected void itemClick(int i) {
		// StubActivity gets the fragment class name and the item id as extras.
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", DetailDsFragment.class.getName());
		intent.putExtra("id", mDsAdpter.getItem(i).id);
		getActivity().startActivity(intent);
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// Page size is fixed at 10, with the device's sbid and the logged-in user's id.
		return MyNetRequestConfig.dsList(getActivity(), page, 10, UtilsGetSbid.getSbId(getActivity()),
				AccountShare.getUserBean(getActivity()).id);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		DsBean d = DsBean.parseListJson(json);
		mDsAdpter.setData(d.items);
		// Clears the update flag so onResume won't reload until it is set again.
		AppShare.setDsUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		DsBean d = DsBean.parseListJson(json);
		mDsAdpter.addData(d.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Reads result.scommerce.WY_EXP_EXPRESS_LIST.object.totalRecords; a missing level throws
		// JSONException, which onNetEnd catches.
		JSONObject jo = new JSONObject(json);
		int records = jo.getJSONObject("result")
		.getJSONObject("scommerce")
		.getJSONObject("WY_EXP_EXPRESS_LIST")
		.getJSONObject("object").getInt("totalRecords");
		return records;
	}
	@Override
	protected boolean onPageNext() {
		Model.startNextAct(getActivity(), AddDsFragment.class
				.getName());
		return false;
	}
	@Override
	public void onResume() {
		// A set flag reloads page 1 through the "init" path before the base onResume runs.
		if (AppShare.isDsUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}
}
