/*
 * Lists LouPan entries for the city whose id comes in the launching intent's "cityId" extra. init
 * sends a single "loupanList" request for up to 1000 entries. onNetEnd first clears any stored
 * selection, then parses the reply and fills the adapter. A tap copies the chosen entry into a
 * LocLouPanBean, saves it with AccountShare and closes the screen. The choice is passed on only
 * through AccountShare; no activity result is set.
 */
package com.rl.ls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.fragment.adpter.LouPanAdapter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.net.data.LouPanBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.view.RefreshList;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import org.json.JSONException;

/**
 * 楼盘信息Activity
 *
 */
public class LouPanListActivity extends AbsTitleNetFragmentAct implements
		NetCallBack {
	/** 楼盘Listview */
	private RefreshList lv_loupanlist;
	/** adpter */
	private LouPanAdapter loupanAdapter;

	private TextView tv_empty;

	private String cityId;
	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("楼盘列表");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_loupanlist;
	}

	@Override
	protected void initView() {
		// 初始化控件
		lv_loupanlist = (RefreshList) findViewById(R.id.lv_loupanlist);

		tv_empty = (TextView) findViewById(R.id.tv_emptyinfo);
		// 实例化adapter
		loupanAdapter = new LouPanAdapter(LouPanListActivity.this);
		lv_loupanlist.setEmptyView(tv_empty);
		lv_loupanlist.setAdapter(loupanAdapter);
		lv_loupanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts header rows; for example, with one header, a tap at position 2 reads
				// adapter item 1.
				int position1 = position
						- lv_loupanlist.getHeaderViewsCount();
				// Only id, name, depid, address, cityName and mobile are copied into the stored
				// bean.
				LocLouPanBean llpb = new LocLouPanBean();
				LouPanBean.Item louPanBean = loupanAdapter.getItem(position1);
				llpb.id = louPanBean.id;
				llpb.name = louPanBean.name;
				llpb.depid = louPanBean.depid;
				llpb.address = louPanBean.address;
				llpb.cityName = louPanBean.cityName;
				llpb.mobile = louPanBean.mobile;
				AccountShare.setLocLouPanBean(getActivity(),llpb);

				finish();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The id may be null if the caller set no "cityId" extra; it is passed to the request as
		// it is.
		cityId = getActivity().getIntent().getStringExtra("cityId");
		// 提交获取楼盘信息请求
		RestNetCallHelper.callNet(
				this,
				MyNetApiConfig.jjr,
				MyNetRequestConfig.louPanList(LouPanListActivity.this, 1, 1000,cityId),
				"loupanList", this);
	}

	@Override
	public void onNetNoStart(String requestId) {

	}

	@Override
	public void onNetStart(String requestId) {

	}

	@Override
	public void onNetEnd(String requestId, int tag, NetResponse response) {
		if ("loupanList".equals(requestId) && tag == 1) {
			// 获取body-body数据
			String body = response.body.toString();
			// 解析body-body数据
			try {
				// Clearing happens before parsing, so an earlier selection is dropped even if
				// parsing then fails.
				AccountShare.clearLocLouPanBean(this);
				LouPanBean lpb = LouPanBean.parseListJson(body);
				// 赋予adapter数据源
				loupanAdapter.setData(lpb.items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
