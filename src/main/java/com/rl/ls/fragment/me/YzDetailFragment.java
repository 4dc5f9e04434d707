/*
 * Shows one household member's details from the hosting activity's intent extras and lets the
 * viewer approve or reject that member. The status extra picks the status text, its colour and
 * which of btnGroup01 and btn03 is visible; btn01, btn02 and btn03 each send ownerCommand for the
 * same relationId with -1, 1 and -1, tagged "1", "2" and "3". onNetEnd parses each tagged reply
 * the same way, and on success sets the AppShare update flag and finishes the activity.
 */
package com.rl.ls.fragment.me;

import android.view.View;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AppShare;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class YzDetailFragment extends AbsTitleNetFragment {

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_me;
	}

	@Override
	protected int getBodyView() {
		return R.layout.yz_detail_fragment;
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
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("户主家人/租户详情");
	}

	@Override
	protected void initView(View v) {
		TextView phone = (TextView) v.findViewById(R.id.phone);
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView leixin = (TextView) v.findViewById(R.id.leixin);
		TextView type = (TextView) v.findViewById(R.id.type);

		// Values come from the activity's intent, not fragment arguments; a missing string extra
		// gives null, which setText shows as empty text.
		String mobile = getActivity().getIntent().getStringExtra("mobile");
		String theName = getActivity().getIntent().getStringExtra("name");
		String userType = getActivity().getIntent().getStringExtra("userType");
		// A missing status extra defaults to -1 and is shown as the not-approved case.
		int status = getActivity().getIntent().getIntExtra("status", -1);
		final View btnGroup01 = v.findViewById(R.id.btnGroup01);
		View btn01 = v.findViewById(R.id.btn01);
		View btn02 = v.findViewById(R.id.btn02);
		View btn03 = v.findViewById(R.id.btn03);

		phone.setText(mobile); // 电话号码
		name.setText(theName); // 姓名
		// userType is compared against enum constant names, so "wy_hz" shows one label; any other
		// value leaves leixin unchanged.
		if (UserBean.UserType.wy_yz.name().equals(userType)) {
			leixin.setText("户主家人");
		} else if (UserBean.UserType.wy_hz.name().equals(userType)) {
			leixin.setText("户主");
		} else if (UserBean.UserType.wy_zh.name().equals(userType)) {
			leixin.setText("租户");
		}

		// Values other than -1, 0 and 1 hit default, which changes neither the status text nor any
		// button visibility.
		switch (status) {
		case -1: // 默认未审核通过
			type.setText("审核未通过");
			type.setTextColor(getActivity().getResources().getColor(R.color.red));
			// INVISIBLE hides the buttons while keeping their space in the layout.
			btnGroup01.setVisibility(View.INVISIBLE);
			btn03.setVisibility(View.INVISIBLE);
			break;
		case 0: // 未审核
			type.setText("等待审核");
			type.setTextColor(getActivity().getResources().getColor(
					R.color.yellow));
			btnGroup01.setVisibility(View.VISIBLE);
			btn03.setVisibility(View.INVISIBLE);
			break;
		case 1: // 审核通过
			type.setText("已审核通过");
			type.setTextColor(getActivity().getResources()
					.getColor(R.color.gray));
			btnGroup01.setVisibility(View.INVISIBLE);
			btn03.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Declared final so the three click listeners can capture it; a missing extra leaves it
		// null.
		final String relationId = getActivity().getIntent().getStringExtra(
				"relationId"); // 业主家人id

		btn01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 审核未通过
				RestNetCallHelper
						.callNet(getActivity(), MyNetApiConfig.common,
								MyNetRequestConfig.ownerCommand(getActivity(),
										relationId, -1), "1", YzDetailFragment.this);
			}
		});
		btn02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 审核通过
				RestNetCallHelper
						.callNet(getActivity(), MyNetApiConfig.common,
								MyNetRequestConfig.ownerCommand(getActivity(),
										relationId, 1), "2", YzDetailFragment.this);
			}
		});
		// btn03 sends the same -1 as btn01; only the "3" tag tells their replies apart.
		btn03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RestNetCallHelper.callNet(getActivity(),
						MyNetApiConfig.common, MyNetRequestConfig
								.ownerCommand(getActivity(), relationId, -1),
						"3", YzDetailFragment.this);
			}
		});
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// The three branches parse identically; the tag only records which button sent the
		// request.
		if ("1".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				JSONObject j;
				try {
					j = new JSONObject(json);
					JSONObject j2 = j.getJSONObject("result")
							.getJSONObject("scommerce")
							.getJSONObject("WY_MESSAGE_UPDATE")
							.getJSONObject("object");
					// Concatenating with "" turns the value into text, so both a number 1 and a
					// string "1" match while true or 1.0 do not; a missing "success" key throws
					// and is only logged.
					String isTrue = "" + j2.get("success");
					if ("1".equals(isTrue)) {
						// The flag is stored before finish, so it is already set when the activity
						// closes.
						AppShare.setYzUpdate(getActivity(), true);
						getActivity().finish();
					} else {
						ToastManager
								.getInstance(getActivity())
								.showText("提交审核失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} 
		} else if ("2".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				JSONObject j;
				try {
					j = new JSONObject(json);
					JSONObject j2 = j.getJSONObject("result")
							.getJSONObject("scommerce")
							.getJSONObject("WY_MESSAGE_UPDATE")
							.getJSONObject("object");
					String isTrue = "" + j2.get("success");
					if ("1".equals(isTrue)) {
						AppShare.setYzUpdate(getActivity(), true);
						getActivity().finish();
					} else {
						ToastManager
								.getInstance(getActivity())
								.showText("提交审核失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if ("3".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				JSONObject j;
				try {
					j = new JSONObject(json);
					JSONObject j2 = j.getJSONObject("result")
							.getJSONObject("scommerce")
							.getJSONObject("WY_MESSAGE_UPDATE")
							.getJSONObject("object");
					String isTrue = "" + j2.get("success");
					if ("1".equals(isTrue)) {
						AppShare.setYzUpdate(getActivity(), true);
						getActivity().finish();
					} else {
						ToastManager
								.getInstance(getActivity())
								.showText("提交审核失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The base handler runs after the tag checks for every reply, including failed or unknown
		// ones.
		super.onNetEnd(id, type, netResponse);
	}

}
