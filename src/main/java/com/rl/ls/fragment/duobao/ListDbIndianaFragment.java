/*
 * Lists the user's draw entries with an all / in-progress / revealed filter, and builds
 * ListDbIndianaAdapeter with its own image loader. An empty type selects the DbIndianaAllList
 * request, while "0" or "2" go to DbIndianaList with that type; both ask for pages of 10. getDatas
 * swaps in the first page or shows the cue tip depending on flag, loadMoreDatas appends, and
 * getTotalRecords reads resultObj.totalCount. onResume reloads every time, not only when
 * AppShare's update flag is set, although getDatas still clears that flag.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDbIndianaFragment extends AbsListDbFragment
{
	
	@Override
	protected BaseAdapter getBaseAdapter()
	{
		// The adapter receives this loader, so it must exist before the adapter is built.
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdapeter = new ListDbIndianaAdapeter(getActivity(),mImageLoaderHm);
		return mAdapeter;
	}
	
	@Override
	protected int getBodyView()
	{
		return R.layout.list_db_notes_fragment;
	}
	
	private ListDbIndianaAdapeter mAdapeter;
	private ListView listView;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private RadioButton order_rb1,order_rb2,order_rb3;
	private View cue;
	private TextView txt_tip;
	/**
	 * An empty value means no filter. The buttons set "", "0" or "2", and "2" matches the status
	 * the adapter treats as revealed.
	 */
	private String type = "";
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
		order_rb1.setText("全部");
		order_rb2.setText("进行中");
		order_rb3.setText("已揭晓");
		order_rb1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "";
				list(false);
			}
		});
		order_rb2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "0";
				list(false);
			}
		});
		order_rb3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				type = "2";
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
		// StringUtils.isEmpty chooses the endpoint: "" requests all entries, and any other value
		// requests the typed list.
		return StringUtils.isEmpty(type) ? MyNetRequestConfig.DbIndianaAllList(getActivity(),page,10):MyNetRequestConfig.DbIndianaList(getActivity(),type, page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException
	{
		ArrayList<DbIndianaBean> tbList = DbIndianaBean.setDbNotesBeanList(json);
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		if (flag == 1)
		{
			if (tbList.size() == 0) 
			{
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无相关记录~~~");
			}else
			{
				cue.setVisibility(View.GONE);
			}
			// setData replaces the adapter's list outright, so no clear() call comes first.
			mAdapeter.setData(tbList);
		}else if(flag == -2)
		{
			// Flag -2 and any other non-success flag leave the previous rows in place and show a
			// tip; other flags show the server's msg.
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
		ArrayList<DbIndianaBean> ebList = DbIndianaBean.setDbNotesBeanList(json);
		mAdapeter.addData(ebList);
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
		setTitleText("夺宝记录");
	}
	@Override
	public void onResume() 
	{
		// Runs before super.onResume on every resume, so returning from a detail screen always
		// calls list(false).
		list(false);
		super.onResume();
	}
}
