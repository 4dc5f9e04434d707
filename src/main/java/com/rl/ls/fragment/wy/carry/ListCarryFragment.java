/*
 * Lists merchants for quick local delivery, loaded ten per page for the account's depid. The base
 * list fragment calls getNetRequest for each page, getDatas for the first result and loadMoreDatas
 * for later pages, while getTotalRecords supplies the record total. getDatas clears the carry
 * update flag that onResume checks, so a flagged change causes one reload. Tapping an open
 * merchant opens its detail screen, and the title bar's next action opens the order list.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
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
 * 本地快速送 商户列表
 */
public class ListCarryFragment extends AbsListFragment {
     
	private TextView option1;
	private ImageView xqImg;
	private TextView xqTitle;
	private TextView option2;
	private View tipLay_carry;
	private ListCarryAdapter mCarryAdapter;

	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The image loader is created here and handed to the adapter, so both share one loader
		// instance.
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		mCarryAdapter = new ListCarryAdapter(getActivity(), mImageLoaderHm);
		return mCarryAdapter;
	}
	 
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_carry_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initView(View v) {
		option1 = (TextView)v.findViewById(R.id.option1);
		option2 = (TextView)v.findViewById(R.id.option2);
		tipLay_carry = v.findViewById(R.id.tipLay_carry);
		super.initView(v);
	}
	
	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
          pageNextComplete();
        // The order list opens as a separate screen, named by its fragment class name.
        Model.startNextAct(getActivity(), ListOrderAllFragment.class.getName());
		return false;
	}
	
	 @Override
	public void onResume() {
		if(AppShare.isCarryUpdate(getActivity())){
		list(false);
	      }
     super.onResume();
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// list(true) is requested before the base init runs.
		list(true);
		super.init(savedInstanceState);
	}
	
	@Override
	protected void initTitle() {
		setTitleText("及时送");
	}

	@Override
	protected void itemClick(int position) {
		String state=mCarryAdapter.getItem(position).state;
		// Only a state of "1" counts as open, and that row's id goes to the detail screen as
		// shanghuId; any other state, including null, shows the merchant-resting toast instead.
		if("1".equals(state)){
		Intent i = new Intent(getActivity(),
				StubActivity.class);
		i.putExtra("fragment", DetailCarryFragment.class.getName());
		i.putExtra("shanghuId", mCarryAdapter.getItem(position).id);
		getActivity().startActivity(i);
		}else{
			ToastManager.getInstance(getActivity()).showText("商家休息中");
		}
	}
	@Override
	protected NetRequest getNetRequest(int pageNum) {
		 // depid comes from the stored account and is sent together with the page number and a
		 // fixed page size of 10.
		 String depid =AccountShare.getDepid(getActivity());
		return MyNetRequestConfig.carryList(getActivity(), pageNum, 10, depid);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		CarryBean bean = CarryBean.parseListJson(json);
		
		JSONObject jb= new JSONObject(json);
		int success = jb.getInt("flag");
		if(success==-1){
			 Model.updateSessionId(getActivity(),false);
			 getActivity().finish();
		     }
		
		mCarryAdapter.setData(bean.items);

		if (mCarryAdapter.getCount() == 0) {
			tipLay_carry.setVisibility(View.VISIBLE);
		} else {
			tipLay_carry.setVisibility(View.GONE);
		}

		// Clearing the flag after the first page has been bound stops onResume from reloading
		// again until the flag is set somewhere else.
		AppShare.setCarryUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		CarryBean bean = CarryBean.parseListJson(json);
		mCarryAdapter.addData(bean.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Reads resultObj.totalCount and reports one more than that; for example, a server total
		// of 25 merchants is reported as 26 records.
		int totalRecords = jsonObject.getJSONObject("resultObj").getInt(
				"totalCount");
		// the adapter counts the community's title row above the merchants
		return totalRecords + 1;
	}

}
