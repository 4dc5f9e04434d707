/*
 * Lists after-sale orders, ten per page, with an adapter and bean parser specific to them. Flag
 * handling and the AppShare update-flag reload are the same as in the other order lists. It adds
 * no adapter refresh click, and every resume also sets the list divider height.
 */
package com.rl.ls.fragment.shop;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListEcOrderRefundFragment extends AbsListFragment {
	// 适配器
	private EcOrderRefundListAdapeter mAdapeter;
	// 图片加载对象
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	
	private View cue;
    private TextView txt_tip;
	
	
	
	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new EcOrderRefundListAdapeter(getActivity(), mImageLoaderHm);
		return mAdapeter;
	}

	@Override
	protected void initView(View v) {

		// The cue views are looked up before super.initView here, the reverse of the other lists;
		// getDatas needs them either way.
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView)  v.findViewById(R.id.txt_tip);

		super.initView(v);
	}
	
	
	
	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	@Override
	protected void itemClick(int arg2) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		return MyNetRequestConfig.EcRefundOrder(getActivity(), page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {

		// Parsed with EcOrderRefundBean.setRefundList instead of the order parser, to give the
		// bean type the refund adapter takes.
		ArrayList<EcOrderRefundBean> ebList = EcOrderRefundBean.setRefundList(json);
		JSONObject j = new JSONObject(json);
		int flag =  j.getInt("flag");
		if(flag == 1){
			// An empty result shows the cue but leaves txt_tip unchanged.
			if( ebList.size() == 0){
				cue.setVisibility(View.VISIBLE);
			}else{
				cue.setVisibility(View.GONE);
			}
			mAdapeter.setData(ebList);
		}else if(flag == -2){
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		}else {
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText(""+msg);
		}

		// Cleared after any first-page response that is handled, whether it succeeded or not.
		AppShare.setEcOrderUpdate(getActivity(), false);

	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<EcOrderRefundBean> ebList = EcOrderRefundBean.setRefundList(json);
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		JSONObject r = j.getJSONObject("resultObj");
		int	totalRecords = r.getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("售后订单");
	}

	@Override
	public void onResume() {
		// Here list is an inherited field, separate from the list(boolean) load method called
		// below; its divider height is set again to 20 on every resume.
		list.setDividerHeight(20);

		if(AppShare.isOrdersUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}
}
