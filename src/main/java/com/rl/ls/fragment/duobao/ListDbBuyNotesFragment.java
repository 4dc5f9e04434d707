/*
 * Shows the user's purchase orders in a paged list filtered by one of three payment states,
 * plugging into AbsListDbFragment through its overridden hooks. A radio button stores a state code
 * in type and calls list(false), and getNetRequest reads type to request a page of 10 records.
 * getDatas handles a first-page response by its flag, while loadMoreDatas appends later pages and
 * getTotalRecords reads resultObj.totalCount. AppShare's list-update flag gates the reload in
 * onResume, and getDatas clears it.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class ListDbBuyNotesFragment extends AbsListDbFragment 
{
	private ListDbBuyNotesAdapeter mAdapeter;
	private ListView listView;
	/**
	 * Order-state code sent with each request: "0" unpaid, "1" paid, "-1" cancelled, as set by the
	 * three radio buttons; it starts at "0".
	 */
	public String type = "0";
	private RadioButton order_rb1,order_rb2,order_rb3;
	private View cue;
	private TextView txt_tip;
	@Override
	protected BaseAdapter getBaseAdapter()
	{
		mAdapeter = new ListDbBuyNotesAdapeter(getActivity());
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
		listView = (ListView) v.findViewById(R.id.listView1);
		// Divider height is given in pixels.
		listView.setDividerHeight(30);
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		order_rb1 = (RadioButton) v.findViewById(R.id.order_rb1);
		order_rb2 = (RadioButton) v.findViewById(R.id.order_rb2);
		order_rb3 = (RadioButton) v.findViewById(R.id.order_rb3);
		// The labels read unpaid, paid and cancelled, matching the codes 0, 1 and -1 that the
		// listeners below assign.
		order_rb1.setText("未付款");
		order_rb2.setText("已付款");
		order_rb3.setText("已取消");
		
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
		return MyNetRequestConfig.DbBuyOrderList(getActivity(),type, page,
				10);
	}

	@Override
	protected void getDatas(String json) throws JSONException
	{
		ArrayList<DbBuyNotesBean> bbList = DbBuyNotesBean.setBuyNotesBeanList(json);
		JSONObject j = new JSONObject(json);
		// getInt throws JSONException when flag is missing, so nothing below runs, including the
		// AppShare reset.
		int flag = j.getInt("flag");
		if (flag == 1)
		{
			// An empty success still clears the adapter below, so switching to a filter with no
			// orders leaves only the tip visible.
			if (bbList.size() == 0) 
			{
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无相关订单哟~~~");
			}else
			{
				cue.setVisibility(View.GONE);
			}
			mAdapeter.clear();
			mAdapeter.setData(bbList,type);
		}else if(flag == -2)
		{
			// Flag -2 shows a connection-error tip and leaves the previous rows in the adapter.
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		}
		else
		{
			// Any other flag shows the server's msg text; getString throws if msg is absent.
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText(""+msg);
		}
		AppShare.setDbListUpdate(getActivity(), false);
	}
	@Override
	protected void loadMoreDatas(String json) throws JSONException 
	{
		ArrayList<DbBuyNotesBean> bbList = DbBuyNotesBean.setBuyNotesBeanList(json);
		mAdapeter.addData(bbList,type);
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
		setTitleText("购买记录");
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
