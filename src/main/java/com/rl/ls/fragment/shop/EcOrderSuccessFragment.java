/*
 * Shows the payment result page with a fixed title and the pay_success_fragment body. Both the
 * title bar's back action and the confirm button run backEvent, which opens StubActivity hosting
 * ListEcOrderPayFragment with the ME flag set.
 */
package com.rl.ls.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderSuccessFragment extends AbsTitleNetFragment {

	private Button btn_confirm;

	private String id;

	@Override
	protected int getTitleView() {

		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {

		return R.layout.pay_success_fragment;
	}

	@Override
	protected int getTitleBarType() {

		return 2;
	}

	@Override
	protected boolean onPageBack() {
		backEvent();
		return false;
	}

	@Override
	protected boolean onPageNext() {

		return false;
	}

	@Override
	protected void initTitle() {

		setTitleText("付款状态");
	}

	@Override
	protected void initView(View v) {

		btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				backEvent();

			}
		});
	}

	/**
	 * Names the hosted fragment by class name and passes ME as true. The new screen is started on
	 * top, because nothing here finishes the current activity.
	 */
	private void backEvent() {
		Intent i = new Intent(getActivity(), StubActivity.class);
		i.putExtra("fragment", ListEcOrderPayFragment.class.getName());
		i.putExtra("ME", true);
		getActivity().startActivity(i);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		super.init(savedInstanceState);

	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only a successful response (type 1) for the request id "detail" is parsed, and a
		// JSONException is printed and then ignored.
		if ("detail".equals(id)) {
			if (1 == type) {

				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
