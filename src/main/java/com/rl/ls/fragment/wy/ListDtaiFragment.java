/*
 * Lists property-news items and opens the news detail screen for a tapped row. The first response
 * replaces the adapter's rows and shows a toast when there are none; later pages are appended
 * through addData. The total count is read from deep in the response, under
 * result.scommerce.WY_TRENDS_LIST.object.totalRecords.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.base.utils.ToastManager;
import com.fwrestnet.NetRequest;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.NoticeAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.NoticeBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDtaiFragment extends AbsListFragment {
	private NoticeAdpter mNoticeAdpter;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("物业动态");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		mNoticeAdpter = new NoticeAdpter(getActivity());
		return mNoticeAdpter;
	}

	@Override
	protected void itemClick(int arg2) {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", DetailDtFragment.class.getName());
		i.putExtra("id", mNoticeAdpter.getItem(arg2).id);
		getActivity().startActivity(i);
	}

	@Override
	protected NetRequest getNetRequest(int page) {

		// Only the page number is sent, as a string; there is no page size, device id or user id
		// in this request.
		return MyNetRequestConfig.dtList(getActivity(), page + "");
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		ArrayList<NoticeBean> d = NoticeBean.parseArrayJsonDt(json);
		mNoticeAdpter.setData(d);
		// With no rows, a toast is shown instead of a tip view.
		if (mNoticeAdpter.getCount() == 0) {
			ToastManager.getInstance(getActivity()).showText("暂无数据");
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<NoticeBean> d = NoticeBean.parseArrayJsonDt(json);
		mNoticeAdpter.addData(d);

	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Each step of the chain throws JSONException if its key is missing, so the whole path
		// must be present in the response.
		int totalRecords = new JSONObject(json).getJSONObject("result").getJSONObject("scommerce")
				.getJSONObject("WY_TRENDS_LIST").getJSONObject("object").getInt("totalRecords");
		return totalRecords;
	}

	@Override
	protected boolean onPageNext() {
		// Returns false without starting any screen.
		return false;
	}

}
