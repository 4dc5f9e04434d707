/*
 * Collects a new delivery address (contact, phone, province, city, county and detail) and submits
 * it to the server. The confirm button runs confirm, which trims every field, checks the required
 * ones and starts a request tagged "submit" with this fragment as the callback. onNetEnd then
 * reads the flag in the reply and either closes the screen or shows a toast. The name, phone and
 * address fields keep the values from the last confirm call.
 */
package com.rl.ls.fragment.wy.carry;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建收货地址
 */
public class AddCarryAdderssFragment extends AbsTitleNetFragment {

	private EditText ed_linkname, ed_linkphone, ed_linkprovince,
			ed_linkcounty, ed_linkcity, ed_linkdetail;
	private Button btn_link_con;
	private String name, phone, province, city, county, detail;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail;
	}

	@Override
	protected int getBodyView() {
		return R.layout.detail_carry_address_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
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
		setTitleText("新增地址");
	}

	@Override
	protected void initView(View v) {
		ed_linkname = (EditText) v.findViewById(R.id.ed_linkname);
		ed_linkphone = (EditText) v.findViewById(R.id.ed_linkphone);
		ed_linkprovince = (EditText) v.findViewById(R.id.ed_linkprovince);
		ed_linkcity = (EditText) v.findViewById(R.id.ed_linkcity);
		ed_linkcounty = (EditText) v.findViewById(R.id.ed_linkcounty);
		ed_linkdetail = (EditText) v.findViewById(R.id.ed_linkdetail);
		btn_link_con = (Button) v.findViewById(R.id.btn_link_con);

		btn_link_con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm();
			}
		});

	}

	private void confirm() {

		name = ed_linkname.getText().toString().trim();
		phone = ed_linkphone.getText().toString().trim();
		province = ed_linkprovince.getText().toString().trim();
		city = ed_linkcity.getText().toString().trim();
		county = ed_linkcounty.getText().toString().trim();
		detail = ed_linkdetail.getText().toString().trim();

		// The checks run in order and stop at the first empty field, so an empty name with an
		// empty phone shows only the name message. Province, city and county may be left empty.
		if (name.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人不能为空");
		} else if (phone.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人电话不能为空");
		} else if (detail.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("详细地址不能为空");
		} else {
			RestNetCallHelper.callNet(
					getActivity(),
					MyNetApiConfig.common,
					MyNetRequestConfig.AddCarryAddress(getActivity(), name,
							phone, province, city, county, detail), "submit",
					this);
		}
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("submit".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject jo = new JSONObject(json);
					int success = jo.getInt("flag");
					// A flag of 1 means the address was saved: the address-update mark in AppShare
					// is set before the activity closes. A flag of -1 calls Model.updateSessionId
					// with false and also closes the activity. Any other value keeps the form open
					// so the user can retry.
					if (success == 1) {
						ToastManager.getInstance(getActivity()).showText(
								"新增收货地址成功");
						AppShare.setAddressUpdate(getActivity(), true);
						getActivity().finish();
					} else if (success == -1) {
						Model.updateSessionId(getActivity(), false);
						getActivity().finish();
					} else {
						ToastManager.getInstance(getActivity()).showText(
								"新增收货地址失败，请重试");
					}
				} catch (JSONException e) {
					// Reached when the body is not JSON or has no integer flag.
					ToastManager.getInstance(getActivity()).showText("新建收货地址失败");
					e.printStackTrace();
				}
			}
			super.onNetEnd(id, type, netResponse);
		}
	}
}
