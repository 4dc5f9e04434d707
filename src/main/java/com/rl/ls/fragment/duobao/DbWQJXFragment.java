/*
 * Shows the paged list of past draws for one goods item through the list machinery of
 * AbsListDbNewFragment. initView takes goodsId from the hosting activity's intent and sets up the
 * image loader and the list view before calling super.initView. getNetRequest builds each page's
 * request with that goodsId. getDatas replaces the adapter's rows, loadMoreDatas appends rows, and
 * both parse with DbWQJXBean, while getTotalRecords reads resultObj.totalCount from the same
 * response.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbNewFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.view.RefreshList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期揭晓
 */
public class DbWQJXFragment extends AbsListDbNewFragment {

	private String goodsId;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private DbWQJXAdapter dbwqjxAdapter;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_wqjx_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("往期揭晓");
	}

	@Override
	protected void initView(View v) {
		// goodsId comes only from the activity intent; if the extra is absent it stays null and is
		// passed as null to every page request.
		goodsId = getActivity().getIntent().getStringExtra("goodsId");
		mImageLoaderHm = new ImageLoaderHm<>(getActivity(),750);
		list = (RefreshList) v.findViewById(R.id.listView1);
		super.initView(v);
	}
	

	@Override
	public void onDestroy() {
		// Stops the image loader that the adapter was given in getBaseAdapter.
		mImageLoaderHm.stop();
		super.onDestroy();
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The adapter is kept in a field because getDatas and loadMoreDatas write to it directly.
		dbwqjxAdapter = new DbWQJXAdapter(getActivity(),mImageLoaderHm);
		return dbwqjxAdapter;
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.DBWQJXList(getActivity(),goodsId,page);
	}

	@Override
	protected void getDatas(String result) throws JSONException {
		DbWQJXBean dbwqjxBean = DbWQJXBean.parseListJson(result);
		dbwqjxAdapter.setData(dbwqjxBean.items);
	}
	@Override
	protected void loadMoreDatas(String result) throws JSONException {
		DbWQJXBean dbwqjxBean = DbWQJXBean.parseListJson(result);
		dbwqjxAdapter.addData(dbwqjxBean.items);
	}
	@Override
	protected int getTotalRecords(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONObject resultObj = jsonObject.getJSONObject("resultObj");
		// Parses the response a second time just for the count; a missing resultObj or totalCount
		// throws JSONException.
		int totalRecords = resultObj.getInt("totalCount");
		return totalRecords;
	}

}
