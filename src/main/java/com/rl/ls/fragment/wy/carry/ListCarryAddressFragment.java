/*
 * Shows the user's saved delivery addresses in a paged list, ten per request, and lets the user
 * pick one. The base list fragment drives loading: getNetRequest builds each page's request,
 * getDatas replaces the rows with the first page, loadMoreDatas appends later pages, and
 * getTotalRecords reads the server's total. Tapping a row stores that address through AccountShare
 * and closes the host activity, so the caller reads the choice from shared storage rather than
 * from a result intent. onResume reloads the list when AppShare flags that addresses changed.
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
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表，供用户选择
 * 
 */
public class ListCarryAddressFragment extends AbsListFragment {

	private ListCarryAddressAdapter mAddressAdapter;
	private View cue;
	private Button btn_add_local;
	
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
		btn_add_local = (Button)v.findViewById(R.id.btn_add_local);
		// Opens the add-address screen in StubActivity by passing that fragment's class name under
		// the "fragment" extra; this list refreshes afterwards only through the update flag
		// checked in onResume.
		btn_add_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(), StubActivity.class);
				i.putExtra("fragment", AddCarryAdderssFragment.class.getName());
				getActivity().startActivity(i);
			}
		});
		super.initView(v);
	}
	
	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// The page number and the fixed page size of 10 are both sent as strings, e.g. page 2
		// becomes "2".
		return MyNetRequestConfig.AddressList(getActivity(), pageNum+"", "10");
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		CarryAddressBean bean = CarryAddressBean.parseListJson(json);

		JSONObject jb= new JSONObject(json);
		int success = jb.getInt("flag");
		// A flag of -1 refreshes the session state and finishes the host activity, but the code
		// below still fills the adapter from the items already parsed.
		if(success==-1){
			 Model.updateSessionId(getActivity(),false);
			 getActivity().finish();
		     }
		
		mAddressAdapter.setData(bean.items);

		// The cue view is shown only when the first page leaves the adapter empty; loadMoreDatas
		// never changes its visibility.
		if (mAddressAdapter.getCount() == 0) {
			cue.setVisibility(View.VISIBLE);
		} else {
			cue.setVisibility(View.GONE);
		}

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		CarryAddressBean bean = CarryAddressBean.parseListJson(json);
		mAddressAdapter.addData(bean.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int totalRecords = jsonObject.getJSONObject("resultObj").getInt(
				"totalCount");
		return totalRecords;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected void initTitle() {
		setTitleText("收货地址");
	}

	@Override
	protected void itemClick(int position) {
		DefaultAddressBean db=new DefaultAddressBean();
		// Copies the tapped row's id, contact name, phone and address parts into a new
		// DefaultAddressBean, looking up the same position for each field.
		db.id=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).id;
		db.name=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).linkMan;
		db.phone=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).linkMobile;
		db.province=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).province;
		db.city=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).city;
		db.county=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).county;
		db.detail=((CarryAddressBean.Item) mAddressAdapter.getItem(position)).detail;
		AccountShare.setLocalAddressBean(getActivity(), db);
		getActivity().finish();
	}

	@Override
	public void onResume() {
		// Nothing in this class clears the address update flag.
		if(AppShare.isAddressUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}
}
