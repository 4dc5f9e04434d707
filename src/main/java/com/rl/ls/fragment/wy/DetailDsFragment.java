/*
 * Shows one collection record, picked by the "id" intent extra, and lets the user cancel it. init
 * stores the id and sends the "detail" request. onNetEnd then fills the status label, counts,
 * remark, collector name and phone, and hands the record list to the adapter. The title button
 * runs onPageNext, which asks for confirmation before cancel() sends the "cancel" request with the
 * same id, device id and user id. Both requests use this fragment as callback, and onNetEnd tells
 * them apart by their tag.
 */
package com.rl.ls.fragment.wy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.fragment.adpter.DsDetailAdpter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.DsBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代收详情
 */
public class DetailDsFragment extends AbsTitleNetFragment {
	/**
	 * Adapter behind the ListView; each parsed detail replaces its rows with the record list.
	 */
	private DsDetailAdpter mDsAdpter;
	// 控件
	private TextView txt01;
	private TextView txt02;
	private TextView txt03;
	private TextView txt04;
	private TextView txt05;
	private TextView txt06;
	// id
	private String collectId;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.ds_detail_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		pageNextComplete();
		// Only the confirm button sends the cancel request; the dismiss button gets a null
		// listener and just closes the dialog.
		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		};
		DialogUtil.showDialog(getActivity(), "提示", "取消之后，系统将不会继续追踪代收状态，确定取消吗？", "确定",
				yesListener, "取消", null);
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("代收详情");
		// The button starts with an empty label; refreshState sets it to 取消 once a positive status
		// arrives.
		setTitleBtn("");
	}

	@Override
	protected void initView(View v) {
		ListView list = (ListView) v.findViewById(R.id.listView);
		mDsAdpter = new DsDetailAdpter(getActivity());
		list.setAdapter(mDsAdpter);
		// 基本信息
		txt01 = (TextView) v.findViewById(R.id.txt01);
		txt02 = (TextView) v.findViewById(R.id.txt02);
		txt03 = (TextView) v.findViewById(R.id.txt03);
		txt04 = (TextView) v.findViewById(R.id.txt04);
		// 代收人信息
		txt05 = (TextView) v.findViewById(R.id.txt05);
		txt06 = (TextView) v.findViewById(R.id.txt06);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Read before detail() because the request is built from this id.
		collectId = getActivity().getIntent().getStringExtra("id");
		detail();
		super.init(savedInstanceState);
	}

	private void detail() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.dsDetail(getActivity(), collectId,
						UtilsGetSbid.getSbId(getActivity()), AccountShare
								.getUserBean(getActivity()).id), "detail", this);
	}

	private void cancel() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.dsCancel(getActivity(), collectId,
						UtilsGetSbid.getSbId(getActivity()), AccountShare
								.getUserBean(getActivity()).id), "cancel", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("detail".equals(id)) {
			// Only type 1 responses are parsed; other types fall through to the base class
			// handler.
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					DsBean.Item item = DsBean.parseDetailJson(json);
					refreshState(item.status);
					// Concatenating with an empty string hands setText text rather than a number.
					txt02.setText("" + item.num);
					txt03.setText("" + item.receivedNum);
					txt04.setText(item.remark);
					txt05.setText(item.name);
					txt06.setText(item.mobile);
					mDsAdpter.setDatas(item.records);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if ("cancel".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject jso = new JSONObject(json);
					int success = jso.getInt("flag");
					// A flag of 1 marks success, so the update flag in AppShare is set and the
					// activity finishes; any other flag, or a body that fails to parse, shows the
					// failure toast.
					if (success == 1) {
						refreshState(4);
						AppShare.setDsUpdate(getActivity(), true);
						ToastManager.getInstance(getActivity()).showText("取消成功");
						AppShare.setDsUpdate(getActivity(), true);
						getActivity().finish();
					} else {
						ToastManager.getInstance(getActivity()).showText("取消代收失败");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("取消代收失败");
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(id, type, netResponse);
	}

	private void refreshState(int state) {
		// Any status above zero offers cancel, so 1, 2 and the 4 set after a cancel all show the
		// button; zero or below clears it.
		if (state > 0) {
			setTitleBtn("取消");
		} else {
			setTitleBtn("");
		}
		// Only 0, 1 and 2 have labels; any other value leaves txt01 as it was.
		switch (state) {
		case 2:
			txt01.setText("已代收");
			break;
		case 1:
			txt01.setText("代收中");
			break;
		case 0:
			txt01.setText("已取消");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailDs"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailDs");
	}

}
