/*
 * Loads the signed-in user's detail record from the server and shows it read-only: two text views
 * get the phone and name, and each of eight spinners gets a one-entry adapter holding a single
 * value. init starts the request tagged "meDetail" with this fragment as callback, and onNetEnd
 * parses the reply, fills the views and keeps each shown value in a String field. onPageNext
 * forwards those fields as extras to InfoEditFragment hosted in StubActivity, so a tap before a
 * successful reply sends nulls for every field.
 */
package com.rl.ls.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends AbsTitleNetFragment {

	private TextView dianhua;
	private TextView xingming;

	Spinner shenfenleixin;
	Spinner sheng; // 省
	Spinner shi; // 市
	Spinner qu;// 区
	Spinner xiaoqumingcheng;
	Spinner louhao;
	Spinner danyuanhao;
	Spinner huhao;

	/**
	 * Copies of the displayed values, written only by onNetEnd and read only by onPageNext; each
	 * stays null until its step in onNetEnd succeeds.
	 */
	String getMobile;
	String getName;
	String getShengfen;
	String getSheng;
	String getShi;
	String getQu;
	String getXiaoqu;
	String getLouhao;
	String getDanyuan;
	String getHuhao;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_me;
	}

	@Override
	protected int getBodyView() {
		return R.layout.info_fragment;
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
		// The activity is told which fragment to host through the "fragment" extra holding
		// InfoEditFragment's class name, and each value extra's key matches its field name.
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", InfoEditFragment.class.getName());
		i.putExtra("getName", getName);
		i.putExtra("getMobile", getMobile);
		i.putExtra("getShengfen", getShengfen);
		i.putExtra("getSheng", getSheng);
		i.putExtra("getShi", getShi);
		i.putExtra("getQu", getQu);
		i.putExtra("getXiaoqu", getXiaoqu);
		i.putExtra("getLouhao", getLouhao);
		i.putExtra("getDanyuan", getDanyuan);
		i.putExtra("getHuhao", getHuhao);
		getActivity().startActivity(i);

		return true;
	}

	@Override
	protected void initTitle() {
		setTitleText("个人资料");
	}

	@Override
	protected void initView(View v) {
		dianhua = (TextView) v.findViewById(R.id.phone);
		xingming = (TextView) v.findViewById(R.id.name);
		shenfenleixin = (Spinner) v.findViewById(R.id.shenfenleixin);
		sheng = (Spinner) v.findViewById(R.id.sheng);
		shi = (Spinner) v.findViewById(R.id.shi);
		qu = (Spinner) v.findViewById(R.id.qu);
		xiaoqumingcheng = (Spinner) v.findViewById(R.id.xiaoqumingcheng);
		louhao = (Spinner) v.findViewById(R.id.louhao);
		danyuanhao = (Spinner) v.findViewById(R.id.danyuanhao);
		huhao = (Spinner) v.findViewById(R.id.huhao);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The request carries the device id from UtilsGetSbid and the stored user's id, and its
		// reply reaches onNetEnd under the tag "meDetail".
		UserBean mUserBean = AccountShare.getUserBean(getActivity());
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.myDetail(getActivity(),
						UtilsGetSbid.getSbId(getActivity()), mUserBean.id),
				"meDetail", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only a "meDetail" reply with type 1 is parsed; any other id or type goes straight to the
		// base handler, which also runs after parsing in every case.
		if ("meDetail".equals(id)) {
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					JSONObject j = new JSONObject(json);
					// All three containers are read before any view changes, so a reply missing
					// "resultObj", "adress" or "vill" throws into the catch and leaves every view
					// and field untouched.
					JSONObject command = j.getJSONObject("resultObj");
					JSONArray quArray = command.getJSONArray("adress");
					JSONArray huArray = command.getJSONArray("vill");

					// 电话 防空
					String mobile = "" + command.getString("phone");
					// getString turns a JSON null into the text "null", so this maps a null phone
					// to an empty string; the same check repeats for every value below.
					if ("null".equals(mobile)) {
						mobile = "";
					}
					getMobile = mobile;
					dianhua.setText(mobile);

					// 姓名 防空
					String name = "" + command.getString("name");
					if ("null".equals(name)) {
						name = "";
					}
					getName = name;
					xingming.setText(name);

					// 类型
					String userType = "" + command.getString("type");
					// Codes "1" to "5" map to fixed labels; any other code, such as "6" or a null
					// type read as "null", leaves the label empty, so the spinner shows one blank
					// entry.
					String userTypeName = "";
					if (userType.equals("1")) {
						userTypeName = "户主";
					} else if (userType.equals("2")) {
						userTypeName = "租户";
					} else if (userType.equals("3")) {
						userTypeName = "户主家人";

					} else if (userType.equals("4")) {
						userTypeName = "物业管理人员";

					} else if (userType.equals("5")) {
						userTypeName = "经纪人";
					}

					getShengfen = userTypeName;

					// A one-element list means the spinner can show only the stored value and
					// offers no other choice; every spinner below is filled the same way.
					ArrayList<String> list1 = new ArrayList<String>();
					list1.add(userTypeName);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list1);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					shenfenleixin.setAdapter(adapter);

					// 省 防空
					String province = "" + quArray.getString(0);
					if ("null".equals(province)) {
						province = "";
					}
					// 市 防空
					String city = "" + quArray.getString(1);
					if ("null".equals(city)) {
						city = "";
					}
					// 区 防空
					String country = "" + quArray.getString(2);
					if ("null".equals(country)) {
						country = "";
					}

					getSheng = province;
					getShi = city;
					getQu = country;

					ArrayList<String> list21 = new ArrayList<String>();
					list21.add(province);
					ArrayAdapter<String> adapter21 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list21);
					adapter21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sheng.setAdapter(adapter21);

					ArrayList<String> list22 = new ArrayList<String>();
					list22.add(city);
					ArrayAdapter<String> adapter22 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list22);
					adapter22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					shi.setAdapter(adapter22);

					ArrayList<String> list23 = new ArrayList<String>();
					list23.add(country);
					ArrayAdapter<String> adapter23 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list23);
					adapter23.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					qu.setAdapter(adapter23);

					// 小区 防空
					String address4 = "" + huArray.getString(0);
					if ("null".equals(address4)) {
						address4 = "";
					}
					getXiaoqu = address4;
					ArrayList<String> list3 = new ArrayList<String>();
					list3.add(address4);
					ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list3);
					adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					xiaoqumingcheng.setAdapter(adapter3);

					// 楼号 防空
					String address3 = "" + huArray.getString(1);
					if ("null".equals(address3)) {
						address3 = "";
					}

					// 单元号 防空
					String address2 = "" + huArray.getString(2);
					if ("null".equals(address2)) {
						address2 = "";
					}

					getLouhao = address3;
					getDanyuan = address2;

					ArrayList<String> list41 = new ArrayList<String>();
					list41.add(address3);
					ArrayAdapter<String> adapter41 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list41);
					adapter41.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					louhao.setAdapter(adapter41);

					ArrayList<String> list42 = new ArrayList<String>();
					list42.add(address2);
					ArrayAdapter<String> adapter42 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list42);
					adapter42.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					danyuanhao.setAdapter(adapter42);

					// 户号 防空
					String address1 = "" + huArray.getString(3);
					if ("null".equals(address1)) {
						address1 = "";
					}

					getHuhao = address1;
					ArrayList<String> list5 = new ArrayList<String>();
					list5.add(address1);
					ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
							getActivity(), R.layout.spinner_item_txt, list5);
					adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					huhao.setAdapter(adapter5);

				} catch (JSONException e) {
					// A parse failure is only logged; views and fields filled before the failing
					// step keep their new values and the rest keep their earlier ones.
					e.printStackTrace();
				}
			}
		}

		super.onNetEnd(id, type, netResponse);
	}
}
