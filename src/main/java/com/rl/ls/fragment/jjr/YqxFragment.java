/*
 * Another appointment tab, the same in shape as the status-"3" tab but requesting status "-1",
 * again 10 per page. Its first-page handler also checks the reply's flag, and a flag of -1 clears
 * the stored session and closes the host activity. Later pages are appended through loadMoreDatas,
 * and the total comes from resultObj.totalCount.
 */
package com.rl.ls.fragment.jjr;

import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.MyYuYueAdapter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.MyYuYueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class YqxFragment extends AbsListJFragment{
	private MyYuYueAdapter myyAdapter;
	@Override
	protected int getBodyView() {
		return R.layout.list_myy_fragment;
	}
	@Override
	protected BaseAdapter getBaseAdapter() {
		myyAdapter = new MyYuYueAdapter(getActivity());
		return myyAdapter;
	}
	@Override
	protected void itemClick(int position) {
	}
	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.myyList(getActivity(),page,10,"-1");
	}
	@Override
	protected void getDatas(String json) throws JSONException {
		MyYuYueBean myyb=MyYuYueBean.parseListJson(json);
		// flag is read from the top level of the reply; a missing flag throws JSONException before
		// the adapter is filled.
		int flag=new JSONObject(json).getInt("flag");

		if(flag==-1) {
			Model.updateSessionId(getActivity(),false);
			getActivity().finish();
		}

		// The items are set on the adapter even after finish() has been requested.
		myyAdapter.setData(myyb.items);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		MyYuYueBean myyb = MyYuYueBean.parseListJson(json);
		myyAdapter.addData(myyb.items);		
	}
	@Override
	protected int getTotalRecords(String json) throws JSONException {
		 JSONObject jb =new JSONObject(json).getJSONObject("resultObj");
		 int totalRecords = jb.getInt("totalCount");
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
