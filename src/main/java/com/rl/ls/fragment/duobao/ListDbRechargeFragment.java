/*
 * Shows the user's recharge records as a paged list, ten per request, through
 * ListDbRechargeAdapeter. getDatas replaces the adapter's rows and sets the cue panel by the
 * response flag, while loadMoreDatas appends rows without looking at the flag. getTotalRecords
 * reads resultObj.totalCount. onResume reloads when the shared AppShare list-update flag is set,
 * and getDatas clears that flag.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: （充值记录）
 */
public class ListDbRechargeFragment extends AbsListDbFragment {

	private ListDbRechargeAdapeter mAdapeter;
	private View cue;
	private TextView txt_tip;
	
	private ListView listView;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter is created only here, so mAdapeter is null until the base class asks for it.
		mAdapeter = new ListDbRechargeAdapeter(getActivity());
		return mAdapeter;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_db_normal_fragment;
	}

	@Override
	protected void initView(View v) {
		listView = (ListView) v.findViewById(R.id.listView1);
		
		// 分割线
		listView.setDividerHeight(30);
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		super.initView(v);
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig
				.DbRechargeList(getActivity(), page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		// Parsing happens before the flag check, so the parser also receives error responses.
		ArrayList<DbRechargeBean> bbList = DbRechargeBean
				.setRechargeBeanList(json);
		JSONObject j = new JSONObject(json);

		int flag = j.getInt("flag");
		if (flag == 1) {
			// With flag 1, an empty result shows the cue with a no-records message, and a
			// non-empty result hides it.
			if (bbList.size() == 0) {
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无相关记录~~~");
			} else {
				cue.setVisibility(View.GONE);
			}
			mAdapeter.setData(bbList);
		} else if (flag == -2) {
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		} else {
			// Any other flag shows the server's msg. getString throws JSONException if msg is
			// missing.
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("" + msg);
		}

		// The flag is cleared whatever the result, so a failed load is not retried automatically
		// on resume.
		AppShare.setDbListUpdate(getActivity(), false);

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		// Appends each later page without checking its flag.
		ArrayList<DbRechargeBean> rcList = DbRechargeBean
				.setRechargeBeanList(json);
		mAdapeter.addData(rcList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		// Throws JSONException when resultObj or totalCount is missing.
		JSONObject jstwo = j.getJSONObject("resultObj");
		int totalRecords = jstwo.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected void initTitle() {
		setTitleText("充值记录");
	}

	@Override
	public void onResume() {
		// Reloads before super.onResume when another screen has set the list-update flag.
		if (AppShare.isDbListUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

}
