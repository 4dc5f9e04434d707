/*
 * Shows the user's points history as a paged list, with the total points figure above it, fetched
 * by a separate request. The list half fills in the AbsListJFragment hooks: getNetRequest builds
 * the request, getDatas fills the adapter, loadMoreDatas appends and getTotalRecords reads the
 * count. The total is requested from initView under the id "detail" and written into jf_allNum
 * when onNetEnd sees that id. The title button opens the points rules page.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListJFragment;
import com.rl.ls.fragment.adpter.JfAdpter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.JfBean;
import com.rl.ls.utils.LogTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class WdjfFragment extends AbsListJFragment{
	private JfAdpter mJfAdpter;
	
	@Override
	protected BaseAdapter getBaseAdapter() {
		mJfAdpter = new JfAdpter(getActivity());
		return mJfAdpter;
	}

	@Override
	protected void itemClick(int position) {
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		LogTracker.traceE("getNetRequest");
		return MyNetRequestConfig.jfList(getActivity());
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		 JfBean jf=JfBean.parseListJson(json);
		// A flag of -1 clears the stored session through Model.updateSessionId and closes the host
		// activity; the parsed items are still handed to the adapter afterwards.
		int flag=new JSONObject(json).getInt("flag");

		if(flag==-1) {
			Model.updateSessionId(getActivity(),false);
			getActivity().finish();
		}
		
		  mJfAdpter.setData(jf.items);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		JfBean jf=JfBean.parseListJson(json);
	        mJfAdpter.addData(jf.items);		
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		 // Reads resultObj.totalCount; a missing key throws JSONException to the caller.
		 JSONObject jb =new JSONObject(json).getJSONObject("resultObj");
		 int totalRecords = jb.getInt("totalCount");
		return totalRecords;
	}
	
	@Override
	protected int getTitleBarType() {
		return 7;
	}
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}
	@Override
	protected boolean onPageNext() {
		   // Opens JfgzFragment hosted in StubActivity, passing its class name under the
		   // "fragment" extra.
		   Intent i= new Intent(getActivity(),StubActivity.class);
                    i.putExtra("fragment",JfgzFragment.class.getName());
                    getActivity().startActivity(i);
              
		return false;
	}
	
	protected void initTitle(){
		setTitleText("我的积分");
		setTitleBtn("积分规则");
	}
	private TextView jf_allNum;
	@Override
	protected int getBodyView() {
		return R.layout.wdjf_list_fragment;
	}

	@Override
	protected void initView(View v) {
		// The view must be bound before getJfNum runs, since the reply handled in onNetEnd writes
		// into it.
		jf_allNum=(TextView) v.findViewById(R.id.jf_allNum);
		getJfNum();
		super.initView(v);

	}
	
	private void getJfNum(){
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.jjr,
				MyNetRequestConfig.getJfNum(getActivity()), "detail",
				this);
	}
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		 // Only a type-1 reply to the "detail" request is read here; a flag other than 1 leaves
		 // the text unchanged.
		 if ("detail".equals(id) && 1 == type) {
	        	String json = netResponse.body.toString();
	        	JSONObject j;
	        	try {
					j=new JSONObject(json);
					int flag=j.getInt("flag");
					if(flag==1){
						String jifen=j.getJSONObject("resultObj").getString("jifen");
						// Empty text and the literal "null" both show "total points temporarily
						// unavailable"; any other value shows "Total: N points".
						if(jifen==null||"".equals(jifen)||"null".equals(jifen)){
							jf_allNum.setText("暂时无法获得总积分");
						}else{
							jf_allNum.setText("总计："+jifen+" 积分");
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		// Reached for every id, so replies to the list requests still get the superclass handling.
		super.onNetEnd(id, type, netResponse);
	}

}
