/*
 * Lists the user's red-packet coupons filtered by usage state, following the same
 * AbsListDbFragment pattern as the purchase-record screen and reusing its layout. The three radio
 * buttons set type to "0", "1" or "-1" (unused, used, expired) and call list(false). getNetRequest
 * sends that type with the page number and a page size of 10. getDatas refills
 * ListDbHongbaoAdapeter or shows the cue tip depending on flag, loadMoreDatas appends pages, and
 * getTotalRecords reads resultObj.totalCount. onResume reloads only while AppShare's list-update
 * flag is set, and getDatas clears that flag.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDbHongbaoFragment extends AbsListDbFragment
{
	private ListDbHongbaoAdapeter mAdapeter;
	/**
	 * Usage-state code read by getNetRequest. It must be updated before list(false) so the request
	 * carries the new filter.
	 */
	public String type = "0";
	private RadioButton order_rb1,order_rb2,order_rb3;
	private View cue;
	private TextView txt_tip;
	@Override
	protected BaseAdapter getBaseAdapter()
	{
		mAdapeter = new ListDbHongbaoAdapeter(getActivity());
		return mAdapeter;
	}
	
	@Override
	protected int getBodyView()
	{
		return R.layout.list_db_notes_fragment;
	}
	
	@Override
	protected void initView(View v)
	{
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		order_rb1 = (RadioButton) v.findViewById(R.id.order_rb1);
		order_rb2 = (RadioButton) v.findViewById(R.id.order_rb2);
		order_rb3 = (RadioButton) v.findViewById(R.id.order_rb3);
		order_rb1.setText("未使用");
		order_rb2.setText("已使用");
		order_rb3.setText("已过期");
		order_rb1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "0";
				list(false);
			}
		});
		order_rb2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "1";
				list(false);
			}
		});
		order_rb3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "-1";
				list(false);
			}
		});
		super.initView(v);
	}
	
	@Override
	protected void itemClick(int position) 
	{
	}

	@Override
	protected NetRequest getNetRequest(int page) 
	{
		return MyNetRequestConfig.DbHongBaoList(getActivity(),type, page,10);
	}

	@Override
	protected void getDatas(String json) throws JSONException
	{
		ArrayList<DbHongbaoBean> hbList = DbHongbaoBean.setHongbaoBeanList(json);
		JSONObject j = new JSONObject(json);
		// A missing flag throws JSONException before the AppShare flag is reset.
		int flag = j.getInt("flag");
		if (flag == 1)
		{
			if (hbList.size() == 0) 
			{
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无红包记录~~~");
			}else
			{
				cue.setVisibility(View.GONE);
			}
			// The adapter is cleared and refilled even when the result is empty, so switching to a
			// filter with no coupons removes the old rows.
			mAdapeter.clear();
			mAdapeter.setData(hbList);
		}else if(flag == -2)
		{
			// Flag -2 keeps the previous rows and shows a connection-error tip; any other flag
			// shows the server's msg instead.
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		}
		else
		{
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText(""+msg);
		}
		AppShare.setDbListUpdate(getActivity(), false);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException 
	{
		ArrayList<DbHongbaoBean> hbList = DbHongbaoBean.setHongbaoBeanList(json);
		mAdapeter.addData(hbList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		int totalRecords = j.getJSONObject("resultObj").getInt("totalCount");
		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageNext()
	{
		return false;
	}

	@Override
	protected void initTitle() 
	{
		setTitleText("我的红包");
	}
	@Override
	public void onResume() 
	{
		if (AppShare.isDbListUpdate(getActivity())) {
			list(false);
		}
		super.onResume();
	}
}
