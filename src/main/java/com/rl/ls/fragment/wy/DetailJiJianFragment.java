/*
 * Shows one sent-parcel record, picked by the "id" intent extra, and lets its owner cancel it.
 * init sends the "jijianListInfo" request. onNetEnd takes the first entry of resultObj.resultList
 * and fills the status, time, count, courier, receiver and contact fields. It switches the title
 * bar to type 7 only when the record's userId matches the logged-in account. The title button
 * sends "jijianCancle" at once, with no confirmation dialog, and a flag of 1 closes the page. Both
 * responses come back to onNetEnd, which tells them apart by their tag.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已寄件详情页
 */
public class DetailJiJianFragment extends AbsTitleNetFragment {
	// 控件
	TextView txt01;
	TextView txt02;
	TextView txt03;
	TextView txt04;
	TextView txt05;
	TextView txt06;
	TextView txt07;
	TextView txt08;
	TextView txt09;
	TextView txt10;
	TextView txt11;
	TextView txt12;
	TextView txt13;
	TextView txt14;

	/**
	 * Row for the cancel or receive time; shown for status 0 and 2, hidden for status 1.
	 */
	LinearLayout Li01;
	// 类属性
	private String id;
	/**
	 * Root view kept from initView so onNetEnd can later change the title bar type on it.
	 */
	View mView;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.jijian_detail_fragment;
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
		pageNextComplete();
		// Sends the same record id that the detail request used.
		String userid = AccountShare.getFiled(getActivity(), "id");
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.jijianCancle(getActivity(), id,
						UtilsGetSbid.getSbId(getActivity()), userid),
				"jijianCancle", this);
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("寄件信息");
		setTitleBtn("取消");
	}

	@Override
	protected void initView(View v) {
		mView = v;
		txt01 = (TextView) v.findViewById(R.id.txt01);
		txt02 = (TextView) v.findViewById(R.id.txt02);
		txt03 = (TextView) v.findViewById(R.id.txt03);
		txt04 = (TextView) v.findViewById(R.id.txt04);
		txt05 = (TextView) v.findViewById(R.id.txt05);
		txt06 = (TextView) v.findViewById(R.id.txt06);
		txt07 = (TextView) v.findViewById(R.id.txt07);
		txt08 = (TextView) v.findViewById(R.id.txt08);
		txt09 = (TextView) v.findViewById(R.id.txt09);
		txt10 = (TextView) v.findViewById(R.id.txt10);
		txt11 = (TextView) v.findViewById(R.id.txt11);
		txt12 = (TextView) v.findViewById(R.id.txt12);
		txt13 = (TextView) v.findViewById(R.id.txt13);
		txt14 = (TextView) v.findViewById(R.id.txt14);
		Li01 = (LinearLayout) v.findViewById(R.id.Li01);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		id = getActivity().getIntent().getStringExtra("id");// 获取id
		// 请求数据
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.jijianListInfo(getActivity(), id,
						UtilsGetSbid.getSbId(getActivity()), AccountShare
								.getUserBean(getActivity()).id),
				"jijianListInfo", this);
		super.init(savedInstanceState);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("jijianListInfo".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject jso = new JSONObject(json);
					JSONObject object = jso.getJSONObject("resultObj");
					JSONArray jsonAarray = object.getJSONArray("resultList");
					// Only the first result is read; an empty list throws JSONException, which is
					// caught and leaves every field unset.
					JSONObject data = jsonAarray.getJSONObject(0);
					LogTracker.traceD("---->" + data.toString());
					// Status 0 is cancelled, 1 not yet received and 2 received; any other value
					// leaves txt01 and Li01 untouched.
					if (data.getInt("status") == 0) {
						txt01.setText("已取消");// 寄件状态
						Li01.setVisibility(View.VISIBLE);
						txt02.setText("取消时间：");
					} else if (data.getInt("status") == 1) {
						txt01.setText("未接收");
						Li01.setVisibility(View.GONE);
						txt02.setText("");
						String userId = AccountShare.getFiled(getActivity(),
								"id");// 获取登录的账号
						// 登录账号与寄件记录的用户一致时显示取消按钮
						if (userId.equals("" + data.getString("userId"))) {
							setTitleType(mView, 7);
						}
					} else if (data.getInt("status") == 2) {
						txt01.setText("已接收");// 接收状态
						Li01.setVisibility(View.VISIBLE);// 接收时间
						txt02.setText("接收时间");
					}

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					// org.json returns the text "null" for a JSON null, so that string marks a
					// missing time. Otherwise the value is parsed as epoch milliseconds and
					// formatted in the device's default time zone.
					if (!"null".equals(data.getString("updateTime"))) {
						Date date = new Date(Long.parseLong(data
								.getString("updateTime")));
						String JDSJ = simpleDateFormat.format(date);
						txt03.setText("" + JDSJ);
					} else {
						txt03.setText("");
					}

					txt04.setText("" + data.getString("num"));// 寄件数量
					txt05.setText("" + data.getString("expressName"));// 寄件公司
					txt06.setText("" + data.getString("reserveTime"));// 预留天数
					String ct = "" + data.getString("createTime");
					// Same "null" check and millisecond conversion as updateTime, applied to the
					// creation time.
					if (!"null".equals(ct)) {
						Date date = new Date(Long.parseLong(ct));
						String cts = simpleDateFormat.format(date);
						txt07.setText("" + cts);// 寄件时间
					} else {
						txt07.setText("");
					}
					txt08.setText("" + data.getString("receiverName"));// 收件人姓名
					txt09.setText("" + data.getString("receiverPhone"));// 收件人手机
					txt10.setText("" + data.getString("receiverAddress"));// 收件地址

					txt11.setText("" + data.getString("codes"));
					txt12.setText("" + data.getString("contact"));
					txt13.setText("" + data.getString("phone"));

					// This value comes from the stored account, not from the response.
					final String XQLH = AccountShare.getXQLH(getActivity());

					LogTracker.traceE("rili" + XQLH);
					txt14.setText("" + XQLH);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if ("jijianCancle".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject jso = new JSONObject(json);
					int success = jso.getInt("flag");
					// A flag of 1 closes the page and sets the sent-parcel update flag in
					// AppShare; any other flag, or a body that fails to parse, shows the failure
					// toast.
					if (success == 1) {
						ToastManager.getInstance(getActivity()).showText(
								"取消寄件成功");
						getActivity().finish();
						AppShare.setJiJianUpdate(getActivity(), true);
					} else {
						ToastManager.getInstance(getActivity()).showText(
								"取消寄件失败");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("取消寄件失败");
					e.printStackTrace();
				}
			}
		}
		// Runs for every tag and type so the base class still does its own handling.
		super.onNetEnd(id, type, netResponse);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailJiJian"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailJiJian");
	}

}
