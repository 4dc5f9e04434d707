/*
 * Searches goods by the text typed in searchContent and shows the paged results through
 * DbFLGoodsAdapter. The keyboard's search action hides the keyboard and calls list(false) when the
 * trimmed text is not empty. Each page request reads the field again and substitutes a fixed
 * default term when it is empty. getDatas parses and replaces rows only on flag 1, getTotalRecords
 * returns 0 for any other flag, and loadMoreDatas appends pages without a flag check. The cancel
 * button finishes the host activity.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索列表fragment
 */
public class ListDbSearchFragment extends AbsListDbFragment {

	private EditText content;
	private DbFLGoodsAdapter mAdpter;
	private View cue;
	private TextView txt_tip;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	@Override
	protected int getBodyView() {
		return R.layout.list_search_fragment;
	}

	@Override
	protected void initView(View v) {
		content = (EditText) v.findViewById(R.id.searchContent);
		content.setHint("搜索商品");
		// cue and txt_tip show the empty-result message and the error messages set in getDatas.
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);

		v.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getActivity().finish();
					}
				});

		// Only IME_ACTION_SEARCH is handled here. Other editor actions return false, so the
		// framework's default handling still applies to them.
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// 软键盘搜索按钮的监听

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// 搜索快捷键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// 隐藏键盘功能
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// 首先判断现在输入搜索的字不是空的
					String searchCon = content.getText().toString().trim();
					// Empty or whitespace-only input shows a toast and sends no request.
					if (!"".equals(searchCon)) {
						list(false);
					} else {
						ToastManager.getInstance(getActivity()).showText("输入不能为空");
					}

					// Returning true consumes the search action, including when the input was
					// empty.
					return true;

				}
				return false;
			}
		});

		super.initView(v);
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		mAdpter = new DbFLGoodsAdapter(getActivity(), mImageLoaderHm);
		return mAdpter;
	}

	@Override
	protected void itemClick(int position) {

	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// The text is read on every page request, so editing the field between pages changes the
		// keyword used by later pages.
		String searchCon = content.getText().toString().trim();
		// Empty text is replaced by a fixed default term, so a request made before any input still
		// carries a keyword.
		if (StringUtils.isEmpty(searchCon)) {
			searchCon = "shop.example";
		}
		// Unlike the record lists, no page size is passed, only the keyword and the page.
		return MyNetRequestConfig.DBSearchGoodsList(getActivity(), searchCon,page);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		if (flag == 1) {
			// Goods are parsed only when flag is 1, so error responses never reach DbGoodsBean.
			ArrayList<DbGoodsBean.Item> tbList = DbGoodsBean
					.parseArrayJson(json);
			LogTracker.traceE("json==" + json.toString());
			// An empty result keeps the search field usable and shows the no-goods message in the
			// cue.
			if (tbList.size() == 0) {
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText("暂无相关内容的商品~~~");
			} else {
				cue.setVisibility(View.GONE);
			}
			mAdpter.setData(tbList);

			LogTracker.traceE("listchangdu==" + tbList.toString());

		} else if (flag == -2) {
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		} else if (flag == -3) {
			ToastManager.getInstance(getActivity()).showText("请输入搜索内容");
		} else {
			String msg = j.getString("msg");
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("" + msg);
		}

		// This clears the AppShare order-update flag, not the list-update flag used by the record
		// lists.
		AppShare.setEcOrderUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<DbGoodsBean.Item> tbList = DbGoodsBean.parseArrayJson(json);
		mAdpter.addData(tbList);
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		// Any flag other than 1 reports zero total records, so no resultObj is read from failed
		// responses.
		int totalRecords = 0;
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		if (flag == 1) {
			JSONObject jstwo = j.getJSONObject("resultObj");
			totalRecords = jstwo.getInt("totalCount");
		}

		return totalRecords;
	}

	@Override
	protected int getTitleBarType() {
		// Title bar type 0 is returned, and initTitle sets no title text.
		return 0;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}

	@Override
	protected void initTitle() {

	}

}
