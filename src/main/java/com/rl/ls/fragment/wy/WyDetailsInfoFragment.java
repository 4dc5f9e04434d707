/*
 * Shows one property-fee cost breakdown as plain text. init reads the cost id from the intent
 * extra id and requests its details. onNetEnd reads the response through result, scommerce,
 * WY_COST_DETAIL and object, then writes priceDetail into the mx view.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WyDetailsInfoFragment extends AbsTitleNetFragment {
	TextView mx;
	private String id;

	@Override
	protected int getTitleBarType() {

		return 3;

	}

	@Override
	protected int getTitleView() {

		return R.layout.titlebar_wy;

	}

	@Override
	protected int getBodyView() {

		return R.layout.details_info_fragment;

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

		setTitleText("物业费明细");

	}

	@Override
	protected void initView(View v) {
		mx = (TextView) v.findViewById(R.id.mx);

	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// If the id extra is missing, the id is null, and null is passed to the request as it is.
		id = getActivity().getIntent().getStringExtra("id");

		dtinfo(id);

		super.init(savedInstanceState);
	}

	private void dtinfo(String costId) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.wydetails(getActivity(), costId),
				"wydetails", this);

	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("wydetails".equals(id)) {

			if (1 == type) {
				String json = netResponse.body.toString();

				try {

					// If any level is missing, a JSONException is thrown; it is printed, and the
					// text view keeps its current text.
					JSONObject object = new JSONObject(json);
					JSONObject object1 = object.getJSONObject("result");
					JSONObject object2 = object1.getJSONObject("scommerce");
					JSONObject object3 = object2
							.getJSONObject("WY_COST_DETAIL");
					JSONObject object4 = object3.getJSONObject("object");
					// String concatenation turns priceDetail into text whatever its JSON type; for
					// example, the number 120 becomes "120".
					String dt = "" + object4.get("priceDetail");
					mx.setText(dt);

				} catch (JSONException e) {

					e.printStackTrace();
				}


			}

		}
		// Every response, including other ids and types other than 1, is also passed on to the
		// base class.
		super.onNetEnd(id, type, netResponse);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WyDetailsInfo"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("WyDetailsInfo"); // 统计页面
	}
}
