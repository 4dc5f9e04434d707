/*
 * Edits one saved carry address whose fields arrive as Intent extras, and lets the user delete it
 * or mark it as the default. initView fills the form from those extras and ticks the checkbox when
 * the locally stored default id equals this address id. confirm validates the form and sends an
 * update tagged "submit"; on success the "submit" branch either chains a "default" request (box
 * ticked) or clears a matching stored default and finishes. The title bar's next action asks for
 * confirmation and then sends a "delete" request. All three requests report back to onNetEnd,
 * which tells them apart by tag and sets the AppShare address-update flag on each success before
 * closing the activity.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCarryAddressFragment extends AbsTitleNetFragment {
	private CheckBox checkBox_add;
	private EditText ed_linkname;
	private EditText ed_linkphone;
	private EditText ed_linkprovince;
	private EditText ed_linkcity;
	private EditText ed_linkcounty;
	private EditText ed_linkdetail;
	private Button btn_link_con;
	
	/**
	 * Id from the "id" extra, sent with every request and compared with AccountShare's stored
	 * default id so the local default follows server-side changes.
	 */
	private String addressId;
	/**
	 * These start as the extras and are overwritten with the trimmed form values in confirm, so
	 * the "default" response stores exactly what was submitted.
	 */
	private String name;
	private String phone;
	private String province;
	private String city;
	private String county;
	private String detail;
	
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
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		// Deletion runs only from the dialog's confirm button; the cancel button gets a null
		// listener and just closes the dialog.
		DialogInterface.OnClickListener r = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deleting the current default address also clears the stored default
				if (addressId.equals(AccountShare.getLocalAddressBean(getActivity()).id)) {
					DefaultAddressBean defaultAddressBean = new DefaultAddressBean();
					// An empty id stands for "no default"; initView treats an empty, null or
					// literal "null" id the same way and leaves the box unticked.
					defaultAddressBean.id = "";
					AccountShare.setLocalAddressBean(getActivity(), defaultAddressBean);
				}
				delete();
			}
		};
		DialogUtil.showDialog(getActivity(), "提示", "确定删除此地址吗？", "确定", r, "取消", null);
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("修改地址");
	}

	@Override
	protected void initView(View v) {
		// Extras are read each time the view is built; a missing extra gives null, which an
		// EditText shows as empty text.
		addressId = getActivity().getIntent().getStringExtra("id");
		name = getActivity().getIntent().getStringExtra("name");
		phone = getActivity().getIntent().getStringExtra("phone");
		province = getActivity().getIntent().getStringExtra("province");
		city = getActivity().getIntent().getStringExtra("city");
		county = getActivity().getIntent().getStringExtra("county");
		detail = getActivity().getIntent().getStringExtra("detail");
		checkBox_add = (CheckBox) v.findViewById(R.id.checkBox_add);
		ed_linkname = (EditText) v.findViewById(R.id.ed_linkname);
		ed_linkphone = (EditText) v.findViewById(R.id.ed_linkphone);
		ed_linkprovince = (EditText) v.findViewById(R.id.ed_linkprovince);
		ed_linkcity = (EditText) v.findViewById(R.id.ed_linkcity);
		ed_linkcounty = (EditText) v.findViewById(R.id.ed_linkcounty);
		ed_linkdetail = (EditText) v.findViewById(R.id.ed_linkdetail);
		btn_link_con = (Button) v.findViewById(R.id.btn_link_con);
		checkBox_add.setVisibility(View.VISIBLE);
		ed_linkname.setText(name);
		ed_linkphone.setText(phone);
		ed_linkprovince.setText(province);
		ed_linkcity.setText(city);
		ed_linkcounty.setText(county);
		ed_linkdetail.setText(detail);
		// The box starts ticked only on an exact id match; the empty, null and "null" cases are
		// only logged.
		String mid = AccountShare.getLocalAddressBean(getActivity()).id;
		if (mid == null || "".equals(mid) || "null".equals(mid)) {
			LogTracker.traceD(mid);
		}else if (mid.equals(addressId)) {
			checkBox_add.setChecked(true);
		}
		btn_link_con.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}
	
	private void confirm() {
		// Trimming means a field of only spaces counts as empty in the checks below, and the
		// trimmed values are what get sent.
		name = ed_linkname.getText().toString().trim();
		phone = ed_linkphone.getText().toString().trim();
		province = ed_linkprovince.getText().toString().trim();
		city = ed_linkcity.getText().toString().trim();
		county = ed_linkcounty.getText().toString().trim();
		detail = ed_linkdetail.getText().toString().trim();
		// Only name, phone and detail are required; province, city and county may be empty. The
		// checks run in order, so only the first missing field gets a toast.
		if (name.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人不能为空");
		}else if (phone.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("联系人电话不能为空");
		}else if (detail.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("详细地址不能为空");
		}else {
			// This fragment is the callback, so the reply comes back to onNetEnd under the tag
			// "submit".
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
					MyNetRequestConfig.UpdateCarryAddress(getActivity(), addressId, name, phone, province, city, county, detail),
					"submit", this);
		}
	}
	
	/**
	 * Called only after a successful update with the box ticked; the reply is handled under the
	 * tag "default".
	 */
	private void setDefault() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.DefaultCarryAddress(getActivity(), addressId),
				"default", this);
	}
	
	/**
	 * Called from the confirm dialog after a matching stored default has already been cleared; the
	 * reply is handled under "delete".
	 */
	private void delete() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.DeleteCarryAddress(getActivity(), addressId),
				"delete", this);
	}
	
	@Override
	public void onNetEnd(String netTag, int netType, NetResponse resp) {
		// Each branch parses the body as JSON and treats a flag of 1 as success; a netType other
		// than 1 skips parsing, and every branch then passes the response on to super.onNetEnd.
		if ("submit".equals(netTag)) {
			if (1 == netType) {
				try {
					String body = resp.body.toString();
					JSONObject ret = new JSONObject(body);
					int flag = ret.getInt("flag");
					if (flag == 1) {
						ToastManager.getInstance(getActivity()).showText("修改成功");
						AppShare.setAddressUpdate(getActivity(), true);
						// When ticked, the activity stays open until the "default" reply arrives;
						// when unticked on the current default, the stored default is cleared
						// locally and the screen closes.
						if (checkBox_add.isChecked()) {
							setDefault();
						} else {
							if (addressId.equals(AccountShare.getLocalAddressBean(getActivity()).id)) {
								DefaultAddressBean defaultAddressBean = new DefaultAddressBean();
								defaultAddressBean.id = "";
								AccountShare.setLocalAddressBean(getActivity(), defaultAddressBean);
							}
							getActivity().finish();
						}
					}else {
						ToastManager.getInstance(getActivity()).showText("修改失败，请重试");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("修改失败");
					e.printStackTrace();
				}
			}
			super.onNetEnd(netTag, netType, resp);
		}
		if ("default".equals(netTag)) {
			if (1 == netType) {
				try {
					String body = resp.body.toString();
					JSONObject ret = new JSONObject(body);
					int flag = ret.getInt("flag");
					if (flag == 1) {
						// The stored default is rebuilt from the values just submitted, so it
						// matches the updated address without fetching it again.
						if (checkBox_add.isChecked()) {
							DefaultAddressBean defaultAddressBean = new DefaultAddressBean();
							defaultAddressBean.id = addressId;
							defaultAddressBean.phone = phone;
							defaultAddressBean.name = name;
							defaultAddressBean.province = province;
							defaultAddressBean.city = city;
							defaultAddressBean.county = county;
							defaultAddressBean.detail = detail;
							AccountShare.setLocalAddressBean(getActivity(), defaultAddressBean);
						}
						AppShare.setAddressUpdate(getActivity(), true);
						getActivity().finish();
					}else {
						ToastManager.getInstance(getActivity()).showText("默认地址设置失败，请稍后重试");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("修改失败");
					e.printStackTrace();
				}
			}
			super.onNetEnd(netTag, netType, resp);
		}
		if ("delete".equals(netTag)) {
			if (1 == netType) {
				try {
					String body = resp.body.toString();
					JSONObject ret = new JSONObject(body);
					int flag = ret.getInt("flag");
					if (flag == 1) {
						// The stored default was already cleared in the dialog listener, so only
						// the update flag is set here.
						ToastManager.getInstance(getActivity()).showText("删除地址成功");
						AppShare.setAddressUpdate(getActivity(), true);
						getActivity().finish();
					}else {
						ToastManager.getInstance(getActivity()).showText("删除地址失败，请重试");
					}
				} catch (JSONException e) {
					ToastManager.getInstance(getActivity()).showText("删除地址失败");
					e.printStackTrace();
				}
			}
			super.onNetEnd(netTag, netType, resp);
		}
	}
}
