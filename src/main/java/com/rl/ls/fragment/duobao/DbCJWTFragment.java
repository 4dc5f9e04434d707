/*
 * Shows the lottery FAQ list. init sends a request tagged "cjwt", and onNetEnd parses the reply
 * into DbCJWTBean and hands its items to the adapter. The adapter is also the list's click
 * listener, so tapping a row opens its answer without further code here.
 */
package com.rl.ls.fragment.duobao;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝常见问题
 */
public class DbCJWTFragment extends AbsTitleNetFragment {
	private ListView rl_cjwt;
	private DbCJWTAdapter dbCJWTAdapter;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_cjwt_fragment;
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
		setTitleText("常见问题");
	}

	@Override
	protected void initView(View v) {
		rl_cjwt = (ListView) v.findViewById(R.id.rl_cjwt);
		dbCJWTAdapter = new DbCJWTAdapter(getActivity());
		rl_cjwt.setAdapter(dbCJWTAdapter);
		rl_cjwt.setOnItemClickListener(dbCJWTAdapter);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// onNetEnd matches the "cjwt" tag to pick this reply out from others.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
				MyNetRequestConfig.DBCJWTList(getActivity()), "cjwt",
				DbCJWTFragment.this);
		super.init(savedInstanceState);
	}

	@Override
	public void onNetEnd(String sourceName, int flag, NetResponse response) {
		// Items are shown only when the tag matches, flag is 1, the body is non-empty and the
		// body's own JSON "flag" is 1; in every other case the list stays as it was.
		if ("cjwt".equals(sourceName)) {
			if (1 == flag) {
				if (response == null) {
					// This return also skips super.onNetEnd for a null response.
					return;
				} else {
					String body = response.body.toString();
					if (StringUtils.isNotEmpty(body)) {
						JSONObject j;
						try {
							j = new JSONObject(body);
							int result = j.getInt("flag");
							if (result == 1) {
								// The body is parsed a second time here. A JSONException from
								// either parse is printed, and the list is left unchanged.
								DbCJWTBean dbCJWTBean = DbCJWTBean
										.parseListJson(body);
								dbCJWTAdapter.setData(dbCJWTBean.items);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		super.onNetEnd(sourceName, flag, response);
	}
}
