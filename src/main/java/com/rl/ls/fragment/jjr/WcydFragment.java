/*
 * Lists items for the signed-in user through the list base class, parsing responses with HdBean.
 * getBaseAdapter creates an ImageLoaderHm and passes it to HdAdpter. initView reads depid and
 * userId from the stored UserBean, and getNetRequest uses them for every request. Tapping a row
 * opens DetailWcydFragment inside StubActivity with that row's id. A flag of -1 in the first
 * response clears the session and closes the host activity.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.HdAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.HdBean;
import com.rl.ls.storage.AccountShare;

import org.json.JSONException;
import org.json.JSONObject;

public class WcydFragment extends AbsListJFragment {

	private HdAdpter mHdAdpter;

	private ImageLoaderHm<View> mImageLoaderHm;
	private String depid;
	private String userId;

	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		mHdAdpter = new HdAdpter(getActivity(), mImageLoaderHm);
		return mHdAdpter;
	}

	@Override
	protected void initView(View v) {
		// The superclass setup runs first. Then the department and user ids are cached from
		// AccountShare, because getNetRequest needs them.
		super.initView(v);
		depid = AccountShare.getUserBean(getActivity()).depid;
		userId = AccountShare.getUserBean(getActivity()).id;
	}

	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailWcydFragment.class.getName());
		// The adapter position is passed unchanged to getItem, and only the item's id goes to the
		// detail screen.
		i.putExtra("id", mHdAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// The page argument is not used, so every page request carries the same depid and userId.
		return MyNetRequestConfig.getWcyd(getActivity(), depid,userId);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		HdBean hd = HdBean.parseListJson(json);
		JSONObject jsonObject = new JSONObject(json);
		int flag = jsonObject.getInt("flag");
		// After clearing the session and finishing the activity, the method still continues to
		// setData with the parsed items.
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		mHdAdpter.setData(hd.items);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		HdBean hd = HdBean.parseListJson(json);
		mHdAdpter.addData(hd.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// The total comes from resultObj.totalCount reported by the server, not from the number of
		// parsed items.
		JSONObject jo = new JSONObject(json).getJSONObject("resultObj");
		int totalRecords = jo.getInt("totalCount");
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
