/*
 * Personal-centre page of the one-yuan draw. initView fills the user's name and avatar from stored
 * account data and wires eight entries to their list pages. Each onResume asks the server for the
 * balance under the flag "yue", and onNetEnd writes the result into the balance text. When the
 * host activity was opened with the "ME" extra, the title bar's next action returns to the main
 * activity.
 */
package com.rl.ls.fragment.duobao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.fragment.wy.ChargeNowFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元夺宝-我的界面
 * 
 */
public class DbMyCenterFragment extends AbsTitleNetFragment implements
		OnClickListener {

	private CircleImageView user_img;
	private TextView user_name;
	private TextView txt_yue;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_personal_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	/**
	 * True when the hosting activity's intent carried the "ME" extra. It is read in initView and
	 * gates onPageNext.
	 */
	private boolean PAY_BACK = false;

	@Override
	protected boolean onPageNext() {
		if (PAY_BACK) {// 返回首页
			// The same intent, with "ME" set, is both broadcast and used to start MainActivity.
			// After that, this activity reports RESULT_OK and finishes.
			Intent i = new Intent(getActivity(), MainActivity.class);
			i.putExtra("ME", true);
			getActivity().sendBroadcast(i);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().startActivity(i);
			getActivity().finish();
		}
		return false;
	}

	@Override
	protected void initTitle() {
		this.setTitleText("个人中心");

	}

	@Override
	protected void initView(View v) {

		PAY_BACK = getActivity().getIntent().getBooleanExtra("ME", false);
		user_img = (CircleImageView) v.findViewById(R.id.user_img);
		user_name = (TextView) v.findViewById(R.id.user_name);
		txt_yue = (TextView) v.findViewById(R.id.txt_yue);
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);

		// Shows the login name when the user name is empty.
		String name = AccountShare.getUserBean(getActivity()).userName;
		if (StringUtils.isEmpty(name))
			name = AccountShare.getUserBean(getActivity()).loginName;
		user_name.setText(name);

		// 头像设置
		String url = AccountShare.getFiled(getActivity(), "headUrl");
		if (StringUtils.isEmpty(url))
			url = AccountShare.getUserBean(getActivity()).url;
		if (url != null) {
			if (!mImageLoaderHm.DisplayImage(url, user_img, false))
				user_img.setImageResource(R.drawable.pic_head_no);
		}

		// 注册点击监听
		v.findViewById(R.id.my_qbdbjl).setOnClickListener(this); // 全部夺宝记录
		v.findViewById(R.id.my_xyjl).setOnClickListener(this); // 我的幸运记录
		v.findViewById(R.id.my_fhjl).setOnClickListener(this); // 我的返红记录
		v.findViewById(R.id.my_gmjl).setOnClickListener(this); // 我的购买记录
		v.findViewById(R.id.my_czjl).setOnClickListener(this); // 我的充值记录
		v.findViewById(R.id.my_hongbao).setOnClickListener(this); // 我的红包
		v.findViewById(R.id.my_shaidan).setOnClickListener(this); // 我的晒单
		v.findViewById(R.id.btn_add).setOnClickListener(this); // 我要充值
	}

	/** 余额查询 */
	private void checkYue(String memberId) {
		// Passes this fragment as the callback; the "yue" flag is what onNetEnd matches to pick
		// out the reply.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.checkYue(getActivity(), memberId), "yue",
				this);
	}

	@Override
	public void onResume() {
		// Queried on every resume, so the balance is refreshed after returning from a page such as
		// the charge page. No request is sent while the member id is empty.
		String memberId = AccountShare.getUserBean(getActivity()).id;
		if (StringUtils.isNotEmpty(memberId))
			checkYue(memberId);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each entry opens its own page through Model.startNextAct, named by fragment class name.
		// Unlisted ids are ignored.
		switch (v.getId()) {
		case R.id.my_qbdbjl:
			Model.startNextAct(getActivity(),
					ListDbIndianaFragment.class.getName());
			break;
		case R.id.my_xyjl:
			Model.startNextAct(getActivity(),
					ListDbLuckyFragment.class.getName());
			break;
		case R.id.my_fhjl:
			Model.startNextAct(getActivity(),
					ListDbSendFragment.class.getName());
			break;
		case R.id.my_gmjl:
			Model.startNextAct(getActivity(),
					ListDbBuyNotesFragment.class.getName());
			break;
		case R.id.my_czjl:
			Model.startNextAct(getActivity(),
					ListDbRechargeFragment.class.getName());
			break;
		case R.id.my_hongbao:
			Model.startNextAct(getActivity(),
					ListDbHongbaoFragment.class.getName());
			break;
		case R.id.my_shaidan:
			Model.startNextAct(getActivity(),
					ListDbShaiDanFragment.class.getName());
			break;
		case R.id.btn_add:
			Model.startNextAct(getActivity(),
					ChargeNowFragment.class.getName());
			break;
		}
	}

	@Override
	public void onNetEnd(String flag, int whatEnd, NetResponse netResponse) {
		//“yue”余额查询
		if ("yue".equals(flag) && 1 == whatEnd) {
			try {
				String jsonStr = netResponse.body.toString();
				JSONObject j = new JSONObject(jsonStr);

				int flag2 = j.getInt("flag");
				// A flag of 1 means success: resultObj.account is shown, with "0.00" shown when it
				// is empty. Any other flag shows the server's msg as a toast.
				if (flag2 == 1) {
					String yue = j.getJSONObject("resultObj").getString(
							"account");
					if (StringUtils.isNotEmpty(yue)) {
						txt_yue.setText(yue);
					} else {
						txt_yue.setText("0.00");
					}
				} else {
					String txt = j.getString("msg");
					ToastManager.getInstance(getActivity()).showText(txt);
				}
			} catch (JSONException e) {
				// Malformed or missing JSON fields are only logged, and the balance text keeps its
				// previous value.
				e.printStackTrace();
			}
		}

		super.onNetEnd(flag, whatEnd, netResponse);
	}

}
