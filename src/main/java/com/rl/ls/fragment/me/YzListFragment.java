/*
 * Shows a paged list of owner, family and tenant records and opens a detail screen for the tapped
 * one. getNetRequest builds the owner-list request for a page. getDatas replaces the adapter rows
 * and clears the shared refresh flag, while loadMoreDatas appends rows and getTotalRecords reads
 * the record count from nested JSON. onResume reloads the list whenever AppShare holds the refresh
 * flag.
 */
package com.rl.ls.fragment.me;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.YzAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.OwnerBean;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YzListFragment extends AbsListFragment
{
	private YzAdpter mYzAdpter;

	@Override
	protected boolean onPageBack()
	{
		return false;
	}

	@Override
	protected boolean onPageNext()
	{
		return false;
	}

	@Override
	protected void initTitle()
	{
		setTitleText("户主家人/租户");
	}

	@Override
	protected int getTitleBarType()
	{
		return 3;
	}

	@Override
	protected BaseAdapter getBaseAdapter()
	{
		// The adapter is kept in mYzAdpter, so itemClick, getDatas and loadMoreDatas depend on
		// getBaseAdapter having run first.
		mYzAdpter = new YzAdpter(getActivity());
		return mYzAdpter;
	}

	@Override
	protected void itemClick(int position)
	{
		OwnerBean owner = mYzAdpter.getItem(position);
		Intent intent = new Intent(getActivity(), StubActivity.class);
		// StubActivity gets the fragment to host by class name, and the other extras carry the
		// owner's fields to YzDetailFragment.
		intent.putExtra("fragment", YzDetailFragment.class.getName());
		intent.putExtra("mobile", owner.mobile);
		intent.putExtra("name", owner.name);
		intent.putExtra("userType", owner.userType);
		intent.putExtra("status", owner.status);
		intent.putExtra("relationId", owner.relationId);
		getActivity().startActivity(intent);

	}

	@Override
	protected NetRequest getNetRequest(int page)
	{
		return MyNetRequestConfig.ownerList(getActivity(), page);
	}

	@Override
	protected void getDatas(String json) throws JSONException
	{
		ArrayList<OwnerBean> owners = OwnerBean.parseListJson(json);
		mYzAdpter.setData(owners);
		AppShare.setYzUpdate(getActivity(), false);// 刷新完成,清除刷新标识
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException
	{
		ArrayList<OwnerBean> owners = OwnerBean.parseListJson(json);
		// New page rows go after the existing ones, and the refresh flag is left as it is.
		mYzAdpter.addData(owners);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException
	{
		// result:{scommerce:{WY_OWNER_LIST:{object:{totalRecords:...}}}}
		JSONObject object = new JSONObject(json);
		// Each getJSONObject or getInt throws JSONException if its level is missing, and the
		// throws clause passes that to the caller.
		int totalRecords = object.getJSONObject("result").getJSONObject("scommerce")
				.getJSONObject("WY_OWNER_LIST").getJSONObject("object").getInt("totalRecords");
		return totalRecords;
	}

	@Override
	public void onResume()
	{
		if (AppShare.isYzUpdate(getActivity()))// 如果标识位生效,需要刷新请求网络
		{
			// The flag stays set until getDatas finishes parsing, so a failed parse triggers
			// another reload on the next resume.
			list(false);
		}

		super.onResume();
	}

}
