/*
 * Feeds a paged list screen from the list base class's hooks. The adapter is created on request,
 * and each page is fetched through qjzsList with ten rows per page. getDatas and loadMoreDatas
 * parse a response with QjzsBean and hand its items to the adapter's setData or addData.
 */
package com.rl.ls.fragment.jjr;

import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.QjzsAdapter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.QjzsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QjzsFragment extends AbsListJFragment {
	private QjzsAdapter qjzsAdapter;

	@Override
	protected int getBodyView() {
		return R.layout.qjzs_fragment;
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		qjzsAdapter = new QjzsAdapter(getActivity());
		return qjzsAdapter;
	}

	@Override
	protected void itemClick(int arg2) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// The page number from the base class is passed through, and the page size is fixed at 10.
		return MyNetRequestConfig.qjzsList(getActivity(), page, 10);

	}

	@Override
	protected void getDatas(String json) throws JSONException {
		QjzsBean qb = QjzsBean.parseListJson(json);
		JSONObject jsonObject = new JSONObject(json);
		// A flag of -1 clears the session through Model.updateSessionId and closes the host
		// activity. Execution still reaches setData below with the parsed items.
		int flag = jsonObject.getInt("flag");
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		qjzsAdapter.setData(qb.items);

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		QjzsBean qb = QjzsBean.parseListJson(json);
		qjzsAdapter.addData(qb.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// The total is the length of the resultObj array in this one response, so a page holding
		// 10 entries reports 10.
		JSONObject jso_map = new JSONObject(json);
		JSONArray commands = jso_map.getJSONArray("resultObj");
		int totalRecords = commands.length();
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 0;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {

	}

}
