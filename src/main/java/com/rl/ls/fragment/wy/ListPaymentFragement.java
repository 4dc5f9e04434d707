/*
 * Lists the user's property-fee records page by page and opens an order detail screen for a tapped
 * record. init caches the user id before the base init, because every request built by
 * getNetRequest uses it, along with the device id and the page number as a string. The parsed
 * first response is kept in field c, and its items are set on the adapter; itemClick reads ids
 * from c.itemlist. onResume reloads on every resume, and onNetEnd handles the costYear response
 * before passing every response to the base class.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.CostListAdpter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CostBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPaymentFragement extends AbsListFragment {

	/**
	 * Holds the bean from the latest first-page load. itemClick looks up ids by position in its
	 * itemlist, so it has to be set before any row is tapped.
	 */
	CostBean c;
	CostListAdpter costListAdpter;
	private String userid;
	private TextView pay_explain;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy_first;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_fragment_pay_ment;
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		costListAdpter = new CostListAdpter(getActivity());

		return costListAdpter;
	}

	@Override
	protected void itemClick(int position) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailOrderFragment.class.getName());
		i.putExtra("id", c.itemlist.get(position).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		return MyNetRequestConfig.costList(getActivity(), userid, UtilsGetSbid.getSbId(getActivity()), "" + pageNum);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		c = CostBean.parseListJson(json);
		int flag = new JSONObject(json).getInt("flag");
		// A flag of -1 marks the session as not current and finishes the hosting activity, but the
		// adapter is still filled below.
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		costListAdpter.setData(c.itemlist);
		// Clears the shared conUpdate flag after each first-page load.
		AppShare.setconUpdate(getActivity(), false);
		if (costListAdpter.getCount() == 0) {
			ToastManager.getInstance(getActivity()).showText("暂无缴费记录");
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		// A local CostBean is used here; addData appends its items to the adapter's list, which is
		// the field c's itemlist, so itemClick sees every page.
		CostBean c = CostBean.parseListJson(json);
		costListAdpter.addData(c.itemlist);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		int totalRecords = new JSONObject(json).getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageNext() {
		// pageNextComplete is called before the wallet screen is opened, and the method then
		// returns false.
		pageNextComplete();
		Model.startNextAct(getActivity(), MyWalletFragement.class.getName());
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("物业缴费");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// getNetRequest needs userid, so it is read before super.init.
		userid = AccountShare.getUserBean(getActivity()).id;
		super.init(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Reloads the first page on every resume, whether or not the update flag is set.
		list(true);
		super.onResume();
	}
	private void getYear() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.costYear(getActivity(), userid), "costYear", this, false, false);
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		pay_explain = (TextView) v.findViewById(R.id.pay_explain);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only the costYear response changes pay_explain, and to a fixed text rather than anything
		// read from netResponse. Every response, including that one, is still passed to the base
		// handler.
		if ("costYear".equals(id)) {
			pay_explain.setText("全年物业费的详细说明");
		}
		super.onNetEnd(id, type, netResponse);
	}
}
