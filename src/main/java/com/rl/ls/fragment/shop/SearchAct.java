/*
 * Runs a product search and pages through the results in a list with a load-more footer. Pressing
 * the keyboard's search action resets to page 1, requests 10 items and replaces the adapter data;
 * the returned page count turns the footer's loading on or off. When the footer asks for more,
 * onMore requests the next page with the box's current text, appends the items and disables
 * loading once the last page arrives. Both requests use the id "ECSearchList" and share the page
 * and allpage counters.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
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
 **/

public class SearchAct extends AbsNetFragmentAct implements View.OnClickListener,RlLoadMoreView.OnMoreListener{
	private EditText content;
	private ListView	listView;
	private RlLoadMoreView mLoadMoreView;
	private RelativeLayout progress;
	/**
	 * Total page count from the latest first-page response; onMore compares it with page to stop
	 * loading.
	 */
	private int allpage;
	/**
	 * One-based number of the last page requested.
	 */
	private int page = 1;
	private SearchListEcAdapter mSearchAdapter;
	private ImageLoaderHm<View> mImageLoaderHm;

	@Override protected int getContentView() {
		return R.layout.activity_search;
	}

	@Override protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		content = (EditText) findViewById(R.id.searchContent);
		progress = (RelativeLayout) findViewById(R.id.progress);
		findViewById(R.id.cancel).setOnClickListener(this);
		content.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning false for other actions leaves them
				// to the default handling.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Blank input after trimming triggers a toast and no request.
						String searchCon = content.getText().toString().trim();
						if(!"".equals(searchCon)){
							progress.setVisibility(View.VISIBLE);
							// A new search always starts again from page 1.
							page = 1;
							RestNetCallHelper.callNet(SearchAct.this, MyNetApiConfig.EC,
								MyNetRequestConfig.ECSearchList(SearchAct.this,page,10,searchCon),
								"ECSearchList",new NetCallBack() {
									@Override public void onNetStart(String id) {}
									@Override public void onNetNoStart(String id) {}
									@Override public void onNetEnd(String id, int type, NetResponse netResponse) {
										if("ECSearchList".equals(id)){
											if (1 == type) {
												String json = netResponse.body.toString();
												progress.setVisibility(View.INVISIBLE);
												try {
													int flag = new JSONObject(json).getInt("flag");
													if(flag==1){
														HomeListEcBean homeListECBean = HomeListEcBean.parseListJson(json);
														mSearchAdapter.setData(homeListECBean.items);
														allpage = homeListECBean.pageNum;
														// Further pages are offered only when the server
														// reports more than one page.
														if (allpage>1) {
															mLoadMoreView.setMoreAble(true);
														} else {
															mLoadMoreView.setMoreAble(false);
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}
							});
						}else {
							ToastManager.getInstance(SearchAct.this).showText("输入不能为空");
						}
						return true;
				}
				return false;
			}

		});
	}

	/**
	 * Uses listView, so it relies on initView having already run.
	 */
	@Override protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mSearchAdapter = new SearchListEcAdapter(this, mImageLoaderHm);
		listView.setAdapter(mSearchAdapter);
		listView.setOnItemClickListener(mSearchAdapter);
		mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		mLoadMoreView.setOnMoreListener(this);
		listView.addFooterView(mLoadMoreView);
		// The footer also serves as the list's scroll listener.
		listView.setOnScrollListener(mLoadMoreView);
		// The footer starts idle and disabled until a search reports more pages.
		mLoadMoreView.end();
		mLoadMoreView.setMoreAble(false);
	}

	@Override public void onClick(View view) {
		if (view.getId() == R.id.cancel) {
			finish();
		}
	}

	@Override public boolean onMore(AbsListView view) {
		// The guard stops a second request while one is loading or once paging is disabled.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			mLoadMoreView.loading();
			// The page is advanced before the request and rolled back if the server answers with a
			// flag other than 1.
			page++;
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.ECSearchList(getActivity(), page, 10, content.getText().toString().trim()), "ECSearchList",
					new NetCallBack() {
						@Override public void onNetStart(String id) {}

						@Override public void onNetNoStart(String id) {}

						@Override public void onNetEnd(String id, int type, NetResponse netResponse) {
							if ("ECSearchList".equals(id)) {
								if (1 == type) {
									String json = netResponse.body.toString();
									try {
										int flag = new JSONObject(json).getInt("flag");
										if (flag == 1) {
											HomeListEcBean homeListECBean =
													HomeListEcBean.parseListJson(json);
											// An empty page only raises a toast; the empty list is
											// still appended.
											if (homeListECBean.items.size() == 0) {
												ToastManager.getInstance(getActivity()).showText("未查询到相关商品...");
											}
											mSearchAdapter.addData(homeListECBean.items);
											mLoadMoreView.end();
											// Loading stops once the last reported page has been
											// fetched.
											if (allpage == page) {
												mLoadMoreView.setMoreAble(false);
											}
										} else {
											mLoadMoreView.end();
											// The rollback lets the same page be requested on the
											// next load-more.
											page--;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the image loader before the activity is torn down.
		if (mImageLoaderHm != null) mImageLoaderHm.stop();
		super.onDestroy();
	}
}
