/*
 * Shows a detail screen: init fills four header fields from the launching activity's intent
 * extras, and a toggle text either requests a per-entry list from the server or clears it. isShow
 * holds the toggle state. While it is true the list is collapsed, so a tap fetches and builds
 * rows; while it is false the rows are present, so a tap removes them. Rows arrive in onNetEnd
 * under the tag "jsxq" and are inflated one by one into ll_content, laid out like DbJSXQAdapter
 * rows. init reads views that initView assigns, so initView must have run first.
 */
package com.rl.ls.fragment.duobao;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DbJSXQFragment extends AbsTitleNetFragment implements View.OnClickListener {

	private TextView tv_shuzhi_jsxq;
	private TextView tv_xyhm_jsxq;
	private TextView tv_qh_jsxq;
	private TextView tv_hm_jsxq;
	private TextView tv_zhankai_jsxq;
	private LinearLayout ll_content;

	private String qhId;

	private boolean isShow = true;

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	SimpleDateFormat format2 = new SimpleDateFormat("HHmmssSSS");

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_jsxq_fragment;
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
		setTitleText("计算详情");
	}

	@Override
	protected void initView(View view) {

		tv_shuzhi_jsxq = (TextView) view.findViewById(R.id.tv_shuzhi_jsxq);
		tv_xyhm_jsxq = (TextView) view.findViewById(R.id.tv_xyhm_jsxq);
		tv_qh_jsxq = (TextView) view.findViewById(R.id.tv_qh_jsxq);
		tv_hm_jsxq = (TextView) view.findViewById(R.id.tv_hm_jsxq);
		// 展开
		tv_zhankai_jsxq = (TextView) view.findViewById(R.id.tv_zhankai_jsxq);
		view.findViewById(R.id.tv_zhankai_jsxq).setOnClickListener(DbJSXQFragment.this);

		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// Any of these extras may be absent. numbA is shown as given, while the other three fall
		// back to a waiting message when null or empty.
		qhId = getActivity().getIntent().getStringExtra("qhid");
		String sscQh = getActivity().getIntent().getStringExtra("sscQh");
		String sscNum = getActivity().getIntent().getStringExtra("sscNum");
		String numbA = getActivity().getIntent().getStringExtra("numbA");
		String luckyNum = getActivity().getIntent().getStringExtra("luckyNum");

		tv_shuzhi_jsxq.setText(numbA);
		if (StringUtils.isNotEmpty(sscNum)) {
			// Left-pads with zeros, then keeps the last five characters: "123" becomes "00123",
			// and "1234567" becomes "34567".
			String ssc = "00000" + sscNum;
			ssc = ssc.substring(ssc.length() - 5);
			tv_xyhm_jsxq.setText(ssc);
		} else {
			tv_xyhm_jsxq.setText("等待揭晓中...");
		}
		if (StringUtils.isNotEmpty(sscQh)) {
			tv_qh_jsxq.setText("期号:" + sscQh);
		} else {
			tv_qh_jsxq.setText("等待揭晓中...");
		}
		if (StringUtils.isNotEmpty(luckyNum)) {
			tv_hm_jsxq.setText(luckyNum);
		} else {
			tv_hm_jsxq.setText("等待揭晓中...");
		}

		super.init(savedInstanceState);
	}

	@Override
	public void onNetEnd(String netTag, int status, NetResponse response) {
		// Only a successful "jsxq" response is handled here. Every call still reaches
		// super.onNetEnd at the end, except one with a null response, which returns early.
		if ("jsxq".equals(netTag) && 1 == status) {
			String json;
			if (response == null)
				return;
			json = response.body.toString();
			if (StringUtils.isNotEmpty(json)) {
				try {
					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");
					// The flag is checked on a separately parsed object, and then parseJson reads
					// the same string again for the items.
					if (flag == 1) {
						DbJSXQBean dbjsxqBean = DbJSXQBean.parseJson(json);
						LogTracker.traceE("长度----" + (dbjsxqBean.items.size()));
						for (int i = 0; i < dbjsxqBean.items.size(); i++) {
							// Each item gets its own inflated row, which is appended to
							// ll_content; only the first row shows the header strip.
							View mv = View.inflate(getActivity(), R.layout.item_db_jsxq, null);
							LinearLayout ll_title_jsxq = (LinearLayout) mv.findViewById(R.id.ll_title_jsxq);
							TextView tv_time1_jsxq = (TextView) mv.findViewById(R.id.tv_time1_jsxq);
							TextView tv_time2_jsxq = (TextView) mv.findViewById(R.id.tv_time2_jsxq);
							TextView tv_nickname_jsxq = (TextView) mv.findViewById(R.id.tv_nickname_jsxq);
							if (i == 0) {
								ll_title_jsxq.setVisibility(View.VISIBLE);
							} else {
								ll_title_jsxq.setVisibility(View.GONE);
							}
							DbJSXQBean.Item item = dbjsxqBean.items.get(i);

							Date date = new Date(item.dbTime);// 毫秒时间戳
							String time1 = format.format(date);
							String time2 = format2.format(date);
							tv_time1_jsxq.setText(time1);

							tv_time2_jsxq.setText(time2);

							tv_nickname_jsxq.setText(item.nickname);

							ll_content.addView(mv);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(netTag, status, response);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_zhankai_jsxq:
			// In the collapsed state: swap the arrow icon, flip isShow and ask the server for the
			// list tied to qhId; the rows are added when the response arrives.
			if (isShow) {

				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_hongjiantou);
				// setCompoundDrawables draws using the drawable's own bounds, so the bounds must
				// be set first or the icon has zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_zhankai_jsxq.setCompoundDrawables(null, null, drawable, null);

				isShow = false;

				// 询问后台有没有数据
				RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB, MyNetRequestConfig.DBJSXQList(getActivity(), qhId), "jsxq",
						DbJSXQFragment.this);

			} else {

				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_lanjiantou);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_zhankai_jsxq.setCompoundDrawables(null, null, drawable, null);

				isShow = true;

				// 删除父亲里面的东西
				ll_content.removeAllViews();

			}

		// The toggle case has no break and falls through to default, which only breaks.
		default:
			break;
		}

	}
}
