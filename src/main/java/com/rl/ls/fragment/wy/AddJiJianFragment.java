/*
 * A form for creating a new shipment request: it loads express companies from the network into the
 * first spinner, offers three fixed time windows in the second, keeps a parcel count between 1 and
 * 20, and posts the request once every field passes validation. initView binds the views and click
 * handlers, init fills the time spinner, pre-fills the J contact fields and starts the
 * "searchCompany" request, and onNetEnd routes each reply by its string id. The spinner listeners
 * write expressId, expressName and reserveTime, which submit later reads, while isOk, toggled by
 * the agreement button, decides whether the submit button posts at all.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.DsBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddJiJianFragment extends AbsTitleNetFragment {
	private Spinner mSpinner01, mSpinner02;
	private ArrayList<DsBean.Content> cs;
	private TextView tyBtn;
	private EditText mSContactTxt, mSPhoneTxt, mSAddressTxt, mSCodeTxt,
			mJContactTxt, mJPhoneTxt, mJHuhaoTxt;
	private TextView mCountTxt;
	/**
	 * Parcel count sent as the count argument of addJiJian; the txtSub and txtAdd handlers keep it
	 * within 1 to 20.
	 */
	private int mCount = 1;
	/**
	 * Starts true, so the agreement counts as accepted until tyBtn is tapped; each tap flips it
	 * and swaps the check drawable to match.
	 */
	private boolean isOk = true;
	/**
	 * expressId and expressName stay null until the company spinner reports a selection, which can
	 * only happen after a successful searchCompany reply; reserveTime is set by the time spinner.
	 */
	private String expressId,expressName, reserveTime;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.jijian_add_fragment;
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
		setTitleText("新建寄件");
	}

	@Override
	protected void initView(View v) {
		mSpinner01 = (Spinner) v.findViewById(R.id.spinner01);
		mSpinner02 = (Spinner) v.findViewById(R.id.spinner02);
		v.findViewById(R.id.nextBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isOk) {
							submit();
						} else {
							ToastManager.getInstance(getActivity()).showText(
									"请阅读快递寄件协议并点击同意");
						}
					}
				});
		v.findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtil.showDialog(getActivity(), "提示",
						"        待确定", "确定", null);
			}
		});
		v.findViewById(R.id.txtSub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Lower bound: at a count of 1 a tap does nothing, so the count never drops below
				// 1.
				if (mCount > 1) {
					mCount--;
					mCountTxt.setText("" + mCount);
				}
			}
		});
		v.findViewById(R.id.txtAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Upper bound: at 20 a tap is ignored, e.g. 19 becomes 20 and a further tap leaves
				// 20.
				if (mCount < 20) {
					mCount++;
					mCountTxt.setText("" + mCount);
				}
			}
		});
		tyBtn = (TextView) v.findViewById(R.id.tyBtn);
		mCountTxt = (TextView) v.findViewById(R.id.txtCount);
		tyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOk) {
					isOk = false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.select_disable, 0, 0, 0);
				} else {
					isOk = true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.select_select, 0, 0, 0);
				}
			}
		});
		mSContactTxt = (EditText) v.findViewById(R.id.txt01);
		mSPhoneTxt = (EditText) v.findViewById(R.id.txt02);
		mSAddressTxt = (EditText) v.findViewById(R.id.txt03);
		mSCodeTxt = (EditText) v.findViewById(R.id.txt04);
		mJContactTxt = (EditText) v.findViewById(R.id.txt05);
		mJPhoneTxt = (EditText) v.findViewById(R.id.txt06);
		mJHuhaoTxt = (EditText) v.findViewById(R.id.txt07);
		UserBean u = AccountShare.getUserBean(getActivity());
		// The J household field is pre-filled by joining floor, unit and room names with no
		// separator, and the user can still edit it.
		mJHuhaoTxt.setText(u.floorName + u.unitName + u.roomName);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		final ArrayList<String> list02 = new ArrayList<String>();
		list02.add("30分钟内");
		list02.add("1小时以内");
		list02.add("2小时以内");
		ArrayAdapter<String> adapter02 = new ArrayAdapter<String>(
				getActivity(),R.layout.spinner_item_txt,
				list02);
		adapter02
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner02.setAdapter(adapter02);
		mSpinner02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Android normally reports the initial selection once the adapter is set, so
				// reserveTime takes the first window even when the user never opens the spinner.
				reserveTime = list02.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mJContactTxt.setText(AccountShare.getFiled(getActivity(), "userName"));
		mJPhoneTxt.setText(AccountShare.getAccount(getActivity()));

		// The reply is tagged "searchCompany" so onNetEnd can tell it from a submit reply; the
		// company spinner stays empty until it arrives.
		RestNetCallHelper.callNet(
				getActivity(),
				MyNetApiConfig.common,
				MyNetRequestConfig.searchCompany(getActivity(),
						UtilsGetSbid.getSbId(getActivity()), AccountShare
								.getUserBean(getActivity()).id),
				"searchCompany", this);
		super.init(savedInstanceState);
	}

	private void submit() {
		String sjrName = mSContactTxt.getText().toString().trim();
		String sjrNum = mSPhoneTxt.getText().toString().trim();
		String sjrAddress = mSAddressTxt.getText().toString().trim();
		String sjrCodes = mSCodeTxt.getText().toString().trim();

		String jjrName = mJContactTxt.getText().toString().trim();
		String jjrNum = mJPhoneTxt.getText().toString().trim();
		String jjrXq = mJHuhaoTxt.getText().toString().trim();

		// mSpinner01 has no adapter until the company list loads, so a null selection stops
		// submission before companies arrive, after a failed load, or when the list is empty.
		if (mSpinner01.getSelectedItem() == null) {
			ToastManager.getInstance(getActivity()).showText("请选择快递公司");
		} else if (sjrName.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("收件人联系人不能为空");
		} else if (sjrNum.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("收件人电话不能为空");
		} else if (sjrAddress.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("收件人地址不能为空");
		} else if (sjrCodes.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("收件人编码不能为空");
		} else if (jjrName.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("寄件人联系人不能为空");
		} else if (jjrNum.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("寄件人电话不能为空");
		} else if (jjrXq.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("寄件人户号不能为空");
		} else {
			// The checks run in order and only the first empty field is reported, so at most one
			// toast appears per tap; the request is sent only when all pass.
			RestNetCallHelper
					.callNet(
							getActivity(),
							MyNetApiConfig.common,
							MyNetRequestConfig.addJiJian(getActivity(), mCount,
									sjrName, sjrNum, sjrAddress, sjrCodes,expressId,expressName,
									UtilsGetSbid.getSbId(getActivity()),
									AccountShare.getUserBean(getActivity()).id,
									jjrName, jjrNum, jjrXq, reserveTime),
							"submit", this);
		}
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("submit".equals(id)) {
			// Only type 1 replies are handled here; any other type goes straight on to the
			// superclass call below.
			if (1 == type) {
				try {
					JSONObject result = new JSONObject(netResponse.body.toString());
					// A flag of 1 counts as success: the activity is finished and the JiJian
					// update flag is stored in AppShare; any other flag, or a body that fails to
					// parse, shows the failure toast and keeps the form open.
					if (result.getInt("flag") == 1) {
						ToastManager.getInstance(getActivity()).showText("新建寄件成功");
						getActivity().finish();
						AppShare.setJiJianUpdate(getActivity(), true);
					} else {
						ToastManager.getInstance(getActivity()).showText("新建寄件失败");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("新建寄件失败");
					e.printStackTrace();
				}
			}
		} else if ("searchCompany".equals(id)) {
			if (1 == type) {
				try {
					JSONObject result = new JSONObject(netResponse.body.toString());
					// Names and ids go into two parallel lists filled in the same loop, so a
					// spinner position indexes both, e.g. position 2 yields the third company's
					// name and its id.
					JSONArray list = result.getJSONArray("resultObj");
					final ArrayList<String> list01 = new ArrayList<String>();
					final ArrayList<String> listid01 = new ArrayList<String>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject data = list.getJSONObject(i);
						String name = data.getString("expressName");
						String cid = data.getString("id");
						list01.add(name);
						listid01.add(cid);
					}
					ArrayAdapter<String> adapter01 = new ArrayAdapter<String>(
							getActivity(),R.layout.spinner_item_txt,
							list01);
					adapter01
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mSpinner01.setAdapter(adapter01);
					mSpinner01
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									expressId = listid01.get(position);
									expressName=list01.get(position);
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});

				} catch (JSONException e) {
					// A parse failure leaves the company spinner without an adapter, so submit
					// keeps asking for a company to be chosen.
					e.printStackTrace();
				}
			}
		}
		// The superclass sees every reply, after this class has handled the ids it knows.
		super.onNetEnd(id, type, netResponse);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause, so each visit is recorded as one
		// "AddJiJian" page view.
		MobclickAgent.onPageStart("AddJiJian");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddJiJian");
	}
}
