/*
 * Search screen that lists goods matching a typed query, ten per page. The keyboard search action
 * hides the keyboard, resets page to 1, stores the query in searchText and replaces the adapter's
 * data with the first page, keeping the page count in allpage. The list footer then calls onMore
 * while scrolling, which fetches the next page for the stored query, appends it, and turns paging
 * off once page reaches allpage. Both requests use the mark "ECSearchList", and the image loader
 * shared with the adapter is stopped in onDestroy.
 */
package com.rl.ls.fragment.shop.old;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.views.RlLoadMoreView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchAct extends AbsNetFragmentAct implements View.OnClickListener ,RlLoadMoreView.OnMoreListener{
	private ListView listView;
	private SearchListEcAdapter mSearchAdapter;
	private EditText content;
	private RelativeLayout progress;
	/**
	 * Last page requested; onMore raises it before each request.
	 */
	private int page = 1;
	/**
	 * Total pages from the latest first-page reply; onMore compares it with page to stop paging.
	 */
	private int allpage;
	/**
	 * Query of the latest search, reused by onMore so that later pages match the first.
	 */
	private String searchText;
	private RlLoadMoreView mLoadMoreView;
	private ImageLoaderHm<View> mImageLoaderHm;
	@Override
	protected int getContentView() {
		return R.layout.activity_search;
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		content = (EditText) findViewById(R.id.searchContent);
		progress = (RelativeLayout) findViewById(R.id.progress);
		findViewById(R.id.cancel).setOnClickListener(this);
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning true consumes it, and any other
				// action returns false so the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 点击搜索时，隐藏键盘、
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					final String searchCon = content.getText().toString().trim();
					// An empty or blank query sends nothing and only shows a toast.
					if (!"".equals(searchCon)) {
						progress.setVisibility(View.VISIBLE);
						// A new search always starts again from page 1.
						page = 1;
						searchText = searchCon;
						RestNetCallHelper.callNet(SearchAct.this, MyNetApiConfig.EC, MyNetRequestConfig.ECSearchList(SearchAct.this, page,10, searchCon), "ECSearchList", new NetCallBack() {
							@Override
							public void onNetStart(String mark) {
							}

							@Override
							public void onNetNoStart(String mark) {
							}

							@Override
							public void onNetEnd(String mark, int what, NetResponse netResponse) {
								if ("ECSearchList".equals(mark) && 1 == what) {
									final String json = netResponse.body.toString();
									try {
										final JSONObject j = new JSONObject(json);
										int flag = j.getInt("flag");
										if (flag == 1) {
											// Only a flag of 1 fills the list and hides the
											// progress view; any other flag or a JSONException
											// leaves the progress view shown.
											HomeListECBean homeListECBean = HomeListECBean.parseListJson(json);
											mSearchAdapter.setData(homeListECBean.items);
											progress.setVisibility(View.INVISIBLE);
											allpage = homeListECBean.pageNum;
											// Paging is switched on only when there is more than
											// one page; init starts with it off.
											if (allpage>1) {
												mLoadMoreView.setMoreAble(true);
											}
										}
									} catch (final JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					} else {
						ToastManager.getInstance(SearchAct.this).showText("输入不能为空");
					}
					return true;      
				}

				return false;
			}

		});
		
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 1500 / 2);
		mSearchAdapter = new SearchListEcAdapter(this,mImageLoaderHm);
		
		listView.setAdapter(mSearchAdapter);
		listView.setOnItemClickListener(mSearchAdapter);
		mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		mLoadMoreView.setOnMoreListener(this);
		listView.addFooterView(mLoadMoreView);
		listView.setOnScrollListener(mLoadMoreView);
		// The footer starts idle and with paging off until a search reply turns it on.
		mLoadMoreView.end();
		mLoadMoreView.setMoreAble(false);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.cancel) {
			finish();
		}
	}
	@Override
	public boolean onMore(AbsListView view) {
		// Requests only when paging is on and the footer is not in its loading state; loading()
		// here and end() in the reply handler set and clear that state.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			mLoadMoreView.loading();
			page++;
			// Next pages are fetched from the search request with the last search text, under the
			// same mark as the search.
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC, MyNetRequestConfig.ECSearchList(getActivity(), page, 10, searchText), "ECSearchList", new NetCallBack() {
				@Override
				public void onNetStart(String mark) {
				}

				@Override
				public void onNetNoStart(String mark) {
				}

				@Override
				public void onNetEnd(String mark, int what, NetResponse netResponse) {
					if ("ECSearchList".equals(mark) && 1 == what) {
						final String json = netResponse.body.toString();
						try {
							final JSONObject j = new JSONObject(json);
							int flag = j.getInt("flag");
							if (flag == 1) {
								HomeListECBean homeListECBean = HomeListECBean.parseListJson(json);
								if (homeListECBean.items.size() == 0) {
									ToastManager.getInstance(getActivity()).showText("未查询到相关商品...");
								}
								// Items are appended even when the page is empty, with a toast for
								// that case.
								mSearchAdapter.addData(homeListECBean.items);
								mLoadMoreView.end();
								// Example: with allpage 3, the reply for page 3 turns paging off.
								if (allpage == page) {
									mLoadMoreView.setMoreAble(false);
								} 
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		// Returns false whether or not a page was requested.
		return false;
	}
	@Override
	protected void onDestroy() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
