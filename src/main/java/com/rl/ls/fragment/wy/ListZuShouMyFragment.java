/*
 * Lists the current user's own rental and sale listings, ten per page, on the shared list base
 * class, with a tip view for the empty case. getBaseAdapter creates one image loader and hands it
 * to the adapter, so every row uses the same loader. First-page results replace the adapter data,
 * later pages are appended, and getTotalRecords returns resultObj.totalCount. The AppShare rental
 * update flag decides whether onResume reloads, and it is cleared after each first-page load.
 * Tapping a row opens its detail screen, and the next button opens the add screen.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.MyZuShouAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.MyFangWuZuShouBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的房屋租售
 * 
 */
public class ListZuShouMyFragment extends AbsListFragment {

	private MyZuShouAdpter mZuShouAdpter;

	private ImageLoaderHm<View> mImageLoaderHm;

	private View tipLay;
	
	@Override
	protected int getBodyView() {
		return R.layout.list_rizufang_fragment;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		tipLay = v.findViewById(R.id.tipLay);
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的房屋租售");
	}

	@Override
	protected BaseAdapter getBaseAdapter() {

		// Each call rebuilds the loader, replacing any earlier instance held in this field.
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);

		mZuShouAdpter = new MyZuShouAdpter(getActivity(), mImageLoaderHm);
		return mZuShouAdpter;
	}

	@Override
	protected void itemClick(int position) {

		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", DetailMyZuShouFragment.class.getName());
		intent.putExtra("id", mZuShouAdpter.getItem(position).id);
		// iscancel is passed as false for every row opened from this list.
		intent.putExtra("iscancel", false);
		getActivity().startActivity(intent);

	}

	@Override
	protected NetRequest getNetRequest(int pageNum) {
		// Unlike the repair list, the page number and the page size of 10 are passed as ints here.
		return MyNetRequestConfig.MyFangWuZuShouList(getActivity(), pageNum,
				10, UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id);
	}

	@Override
	protected void getDatas(String json) throws JSONException {

		MyFangWuZuShouBean bean = MyFangWuZuShouBean.parseListJson(json);

		JSONObject object = new JSONObject(json);
		int flag = object.getInt("flag");
		
		if (flag == -1) {
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}

		mZuShouAdpter.setData(bean.items);

		// An empty first page shows the tip layout; any rows hide it with INVISIBLE, which keeps
		// its space.
		if (mZuShouAdpter.getCount() == 0) {
			tipLay.setVisibility(View.VISIBLE);
		} else {
			tipLay.setVisibility(View.INVISIBLE);
		}

		AppShare.setRiZuFangUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {

		MyFangWuZuShouBean bean = MyFangWuZuShouBean.parseListJson(json);

		mZuShouAdpter.addData(bean.items);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {

		JSONObject jo = new JSONObject(json);
		int totalCount = jo.getJSONObject("resultObj").getInt("totalCount");
		return totalCount;
	}

	@Override
	protected boolean onPageNext() {
		Model.startNextAct(getActivity(), AddZuShouFragment.class.getName());
		return false;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListZuShouMy"); // 统计页面
		// The list reloads only while the rental update flag is set; getDatas resets the flag
		// after a load.
		if (AppShare.isRiZuFangUpdate(getActivity())) {
			list(false);
		}

		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListZuShouMy"); // 统计页面
	}

}
