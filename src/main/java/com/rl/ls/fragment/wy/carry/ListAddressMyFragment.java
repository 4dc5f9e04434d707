/*
 * Lists the user's delivery addresses in pages through AbsListFragment. getNetRequest asks for a
 * page, getDatas replaces the adapter's rows with the first page, loadMoreDatas appends later
 * pages, and getTotalRecords reads resultObj.totalCount to bound the paging. The add button opens
 * AddCarryAdderssFragment inside StubActivity, and onResume reloads the list when AppShare reports
 * an address update.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAddressMyFragment extends AbsListFragment{

	private Button btn_add_local;
	private ListCarryAddressAdapter mAddressAdapter;
	private View cue;
	@Override
	protected BaseAdapter getBaseAdapter() {
		mAddressAdapter = new ListCarryAddressAdapter(getActivity());
		return mAddressAdapter;
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_address;
	}

	@Override
	protected int getBodyView() {
		return R.layout.carry_address_fragment;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		list(true);
	}
	
	@Override
	protected void initView(View v) {
		cue = v.findViewById(R.id.cue);
		btn_add_local = (Button) v.findViewById(R.id.btn_add_local);
		btn_add_local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), StubActivity.class);
				it.putExtra("fragment", AddCarryAdderssFragment.class.getName());
				getActivity().startActivity(it);
			}
		});
		super.initView(v);
	}

	@Override
	protected NetRequest getNetRequest(int targetPage) {
		// Page number and page size are sent as strings, with the size fixed at 10 rows.
		return MyNetRequestConfig.AddressList(getActivity(), targetPage + "", "10");
	}

	@Override
	protected void getDatas(String result) throws JSONException {
		CarryAddressBean addressBean = CarryAddressBean.parseListJson(result);
		JSONObject obj = new JSONObject(result);
		int code = obj.getInt("flag");
		// flag -1 refreshes the session state with updateSessionId(false) and finishes the
		// activity. The code below still runs, so the adapter is filled anyway.
		if (code == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		mAddressAdapter.setData(addressBean.items);
		// The cue view is shown only when the parsed page holds no addresses.
		if (mAddressAdapter.getCount() == 0) {
			cue.setVisibility(View.VISIBLE);
		} else {
			cue.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void loadMoreDatas(String result) throws JSONException {
		CarryAddressBean addressBean = CarryAddressBean.parseListJson(result);
		mAddressAdapter.addData(addressBean.items);
	}

	@Override
	protected int getTotalRecords(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		JSONObject resultObj = obj.getJSONObject("resultObj");
		int totalRecords = resultObj.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("收货地址");
	}
	@Override
	protected void itemClick(int position) {
	}
	@Override
	public void onResume() {
		// Reloads only when AppShare flags an address update; otherwise the rows from the last
		// load stay.
		if(AppShare.isAddressUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}
}
