/*
 * Shows a paged list of rental listings for the current account, ten per page, and opens a detail
 * screen when a row is tapped. The base list fragment drives it: getNetRequest builds each page
 * request with the device id and user id, getDatas fills the adapter from the first response,
 * loadMoreDatas appends later pages and getTotalRecords reads resultObj.totalCount. A shared
 * update flag in AppShare links it to other screens: onResume reloads only while the flag is set,
 * and getDatas clears it after each load.
 */
package com.rl.ls.fragment.wy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.adpter.ListZuShouAllAdpter;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.data.FangWuZuShouAllBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class ListChuZuAllFragment extends AbsListFragment{

	private ListZuShouAllAdpter mZuShouAllAdpter;
	
	private ImageLoaderHm<View> mImageLoaderHm;
	
	private View tipLay;

	@Override
	protected BaseAdapter getBaseAdapter() {
		// The loader and the adapter are created together here, so mZuShouAllAdpter stays null
		// until the base class asks for the adapter; itemClick and both data callbacks depend on
		// it being set.
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(),750);
		mZuShouAllAdpter = new ListZuShouAllAdpter(getActivity(),mImageLoaderHm);
		LogTracker.traceE("--->Adaapter---1");
		return mZuShouAllAdpter;
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		tipLay = v.findViewById(R.id.tipLay);
	}

	@Override
	protected int getBodyView() {

		return R.layout.list_chuzu_fragment_all;
	}

	@Override
	protected int getTitleBarType() {
		return 0;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Loads the list as soon as the fragment is initialised; after that, onResume reloads only
		// when the update flag is set.
		list(true);

		
	}

	@Override
	protected void initTitle() {

	}



	@Override
	protected boolean onPageNext() {
		Model.startNextAct(getActivity(),ListZuShouMyFragment.class.getName());
		return false;
	}



	@Override
	protected void itemClick(int arg2) {
	
		Intent i = new Intent(getActivity(),StubActivity.class);
		i.putExtra("fragment", DetailZuShouFragment.class.getName());
		// The tapped row's id is taken from the adapter at the same position and passed to the
		// detail fragment, along with iscancel set to false.
		i.putExtra("id", mZuShouAllAdpter.getItem(arg2).id);
		i.putExtra("iscancel", false);
		getActivity().startActivity(i);
	
	}




	@Override
	protected NetRequest getNetRequest(int pageNum) {

		return MyNetRequestConfig.FangWuChuZuAllList(getActivity(), pageNum, 10, UtilsGetSbid.getSbId(getActivity()),
				AccountShare.getUserBean(getActivity()).id);
	}



	@Override
	protected void getDatas(String json) throws JSONException {
		FangWuZuShouAllBean d = FangWuZuShouAllBean.parseListJson(json);
		int flag = new JSONObject(json).getInt("flag");
		// A flag of -1 marks the session as not current and finishes the hosting activity; the
		// rest of the method still runs on the parsed items.
		if(flag==-1){
			Model.updateSessionId(getActivity(), false);
			getActivity().finish();
		}
		ArrayList<String> mt= new ArrayList<String>(); 
		if(d.items.size()!=0){
			for(int i=0;i<d.items.size();i++){
				String time = ""+d.items.get(i).time;
				mt.add(time);
			}
		}
		Collections.sort(mt, Collections.reverseOrder());
		mZuShouAllAdpter.setData(d.items);
		// INVISIBLE rather than GONE keeps the tip view's space in the layout when rows exist.
		if(mZuShouAllAdpter.getCount()==0){
			tipLay.setVisibility(View.VISIBLE);
		}else{
			tipLay.setVisibility(View.INVISIBLE);
		}

		// Clearing the shared flag means onResume will not reload again until something sets it.
		AppShare.setRiZuFangUpdate(getActivity(), false);
		
	}
	/**
	 * Sorts arr in place into descending order by comparing each position with every later one and
	 * swapping when the later value is larger. For {2, 5, 3}, the first pass gives {5, 2, 3} and
	 * the second gives {5, 3, 2}. Arrays of length 0 or 1 are left unchanged.
	 */
	public static void sort(int[] arr) {
        for (int i = 0; i <arr.length-1; i++) {
            for (int j = i+1; j < arr.length; j++) {
                //根据大小降序排列
                if (arr[i] < arr[j]) {
                    int temp = arr[i];
                    arr[i] = arr[j];
                    arr[j] = temp;
                }
            }
        }
    }

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		FangWuZuShouAllBean d = FangWuZuShouAllBean.parseListJson(json);
		mZuShouAllAdpter.addData(d.items);
	}



	@Override
	protected int getTotalRecords(String json) throws JSONException {
		LogTracker.traceD(json);
		// Throws JSONException to the caller if resultObj or totalCount is missing.
		int totalRecords = new JSONObject(json).getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
	}
	/**
	 * Returns 0 when arg0 is larger than arg1, and 1 otherwise, including when the two are equal.
	 */
	public int comparetorTime(long arg0,long arg1){		
		long time0=arg0;
		long time1=arg1;
		return time0>time1?0:1;
	}
	



	@Override
	public void onResume() {
		MobclickAgent.onPageStart("ListChuZuAll");
		// Reloads only while the shared update flag is set, so returning from a screen that
		// changed nothing keeps the current rows.
		if(AppShare.isRiZuFangUpdate(getActivity())){
			list(false);
		}
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("ListChuZuAll");
		super.onPause();
	}

	
}
