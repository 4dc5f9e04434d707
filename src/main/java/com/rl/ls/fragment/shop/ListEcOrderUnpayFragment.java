/*
 * Shows a paged list of unpaid shop orders. The base list fragment asks getNetRequest for each
 * page, then passes the response JSON to getDatas for a first load or refresh and to loadMoreDatas
 * for later pages, while getTotalRecords supplies the server's total count. getDatas shows or
 * hides the cue view and its tip text according to the response flag. onResume reloads the list
 * when the stored orders-update flag is set, and the adapter's refresh click also reloads it.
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

/**
 * 我的订单
 */

public class ListEcOrderUnpayFragment extends AbsListFragment {
	
	private EcOrderListAdapeter mAdapeter;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	
	private View cue;
	private TextView txt_tip;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// mAdapeter is assigned only here, and initView reaches it through
		// setRefreshOnClickListener, so this method has to run before initView.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(),750);
		mAdapeter = new EcOrderListAdapeter(getActivity(),mImageLoaderHm);
		return mAdapeter;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView)v.findViewById(R.id.txt_tip);
		
		mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh click calls list(true), while onResume calls list(false).
				list(true);
			}
		});
	}

	@Override
	protected void itemClick(int position) {
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	// 第一次加载和刷新执行
	@Override
	protected NetRequest getNetRequest(int page) {
		// Every request asks for 10 records; the page index comes from the base class.
		return MyNetRequestConfig.EcUnpayOrder(getActivity(),page,10);
	}
	// 第一次加载和刷新下拉 返回数据
	@Override
	protected void getDatas(String json)throws JSONException {
		 ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
		 JSONObject j = new JSONObject(json);
		 // The flag picks the outcome: 1 fills the adapter and shows cue only for an empty list,
		 // -2 shows a fixed connection-error tip, and any other value shows the server's msg text.
		 // A missing flag or msg key throws JSONException to the caller.
		 int flag = j.getInt("flag");
		 if(flag==1){
			 if(ebList.size()==0){
				 cue.setVisibility(View.VISIBLE);	
			 }else{
				 cue.setVisibility(View.GONE);
			 }
			 mAdapeter.setData(ebList);		 
		 }else if(flag==-2){
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		 }else{
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText(""+msg);
		 }
		 // This runs for every flag value, so after any parsed response the stored EC order update
		 // flag is false; a JSONException thrown above skips it.
		 AppShare.setEcOrderUpdate(getActivity(), false);
	}
	
	// 上拉 加载更多 返回数据
	@Override
	protected void loadMoreDatas(String json)throws JSONException {
		ArrayList<EcOrderBean> ebList = EcOrderBean.setEcBeanList(json);
		// Later pages go through addData rather than setData, and neither the flag nor the cue
		// view is checked here.
		mAdapeter.addData(ebList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		JSONObject resultObj = j.getJSONObject("resultObj");
		// The count comes from resultObj.totalCount, and a missing resultObj throws JSONException.
		int totalRecords = resultObj.getInt("totalCount");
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
		setTitleText("未付款订单");
	}
	/**
	 * 订单有变动时重新加载列表
	 */
	@Override
	public void onResume() {
		// RefundOne sets this flag to true after a successful refund submit, so returning from it
		// reloads the list.
		if(AppShare.isOrdersUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}

	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}

}
