/*
 * Lists all sale listings page by page through AbsListFragment's hooks. getNetRequest asks for
 * pages of 10 items, getDatas replaces the adapter's items, loadMoreDatas appends to them, and
 * getTotalRecords reads resultObj.totalCount. Tapping a row opens DetailZuShouFragment with that
 * item's id. onResume reloads the list when the shared update flag, raised by a successful cancel
 * on the detail page, is set.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.ListZuShouAllAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.FangWuZuShouAllBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ListChuShouAllFragment extends AbsListFragment {

	private ListZuShouAllAdpter mZuShouAllAdpter;
	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter is created only here, so mZuShouAllAdpter stays null until the base class
		// asks for the adapter. itemClick, getDatas and loadMoreDatas all depend on it.
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		mZuShouAllAdpter = new ListZuShouAllAdpter(getActivity(), mImageLoaderHm);
		return mZuShouAllAdpter;
	}

	private View tipLay;
	protected void initView(View v) {
		// tipLay is looked up before super.initView runs.
		tipLay=v.findViewById(R.id.tipLay);
		super.initView(v);
	}
	
	@Override
	protected int getBodyView() {
		return R.layout.list_chuzu_fragment_all;
	}

	@Override
	protected int getTitleBarType() {
		return 0;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		list(true);
		
	}

	@Override
	protected void initTitle() {

	}
	
	@Override
	protected boolean onPageNext() {
		// Opens ListZuShouMyFragment through Model.startNextAct and returns false.
		Model.startNextAct(getActivity(), ListZuShouMyFragment.class.getName());
		return false;
	}
	
	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailZuShouFragment.class.getName());
		i.putExtra("id", mZuShouAllAdpter.getItem(arg2).id);
		i.putExtra("iscancel", false);
		getActivity().startActivity(i);
	}
	

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		return MyNetRequestConfig.FangWuChuShouAllList(getActivity(), pageNum, 10,UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		FangWuZuShouAllBean d = FangWuZuShouAllBean.parseListJson(json);
		JSONObject j=new JSONObject(json);
		int code=j.getInt("flag");
		// A flag of -1 refreshes the session through Model.updateSessionId and finishes the
		// activity. The lines after it still run on the parsed items.
		if(-1==code){
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		mZuShouAllAdpter.setData(d.items);
		// The tip layout is shown only when the refreshed adapter has zero items.
		if(mZuShouAllAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
		}else{
			tipLay.setVisibility(View.INVISIBLE);
		}
		// Clearing the flag after a load stops onResume from reloading again until a cancel raises
		// the flag once more.
		AppShare.setRiZuFangUpdate(getActivity(), false);

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		FangWuZuShouAllBean d = FangWuZuShouAllBean.parseListJson(json);
		mZuShouAllAdpter.addData(d.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		LogTracker.traceD(json);
		JSONObject j=new JSONObject(json);
		JSONObject data=j.getJSONObject("resultObj");
		int totalRecords = data.getInt("totalCount");
		return totalRecords;
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListChuShouAll");
		// This check runs before super.onResume and calls list(false) only when the detail page
		// has set the flag.
		if(AppShare.isRiZuFangUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("ListChuShouAll");
		super.onPause();
	}

}
