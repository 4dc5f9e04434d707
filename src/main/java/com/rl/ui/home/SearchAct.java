/*
 * Product search screen with paged results. A search action from the keyboard requests page 1 and
 * replaces the list. The footer load-more view then requests the following pages for as long as
 * the total reported by the first response allows. The page counter, the total page count and the
 * footer's loading and enabled flags are shared between the search callback and onMore.
 */
package com.rl.ui.home;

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

import com.lormenix.core.share.models.Commodity;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Goods;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.SearchAdapter;
import com.rl.views.RlLoadMoreView;

import java.util.ArrayList;

public class SearchAct extends AbsNetFragmentAct implements View.OnClickListener,
		RlLoadMoreView.OnMoreListener {
	private ListView listView;
	private SearchAdapter mSearchAdapter;
	private EditText content;
	private RelativeLayout progress;
	private RlLoadMoreView mLoadMoreView;
	/**
	 * Page numbers start at 1 and grow only in onMore(); a new search resets the value to 1.
	 */
	private int page = 1;
	/**
	 * Total page count from the most recent page-1 response; onMore turns loading off once page
	 * reaches it.
	 */
	private int allpage;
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
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action is consumed. Returning false for other actions
				// lets the default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String searchCon = content.getText().toString().trim();
					// An empty or whitespace-only query shows a toast and sends no request.
					if (!"".equals(searchCon)) {

						page = 1;
						progress.setVisibility(View.VISIBLE);
						
						Commodity commodity = FACTORY.getCommodity(SearchAct.this);
						commodity.searchProductList(getResources(), "productList",
								searchCon, page+"", new Commodity.CommodityGetHandler() {
									@Override
									public void onSuccees(Object newdata) {

									}

									@SuppressWarnings("unchecked")
									@Override
									public void onSuccees(Object newdata, Object extra) {
										ArrayList<Goods> datas = new ArrayList<Goods>();
										datas = (ArrayList<Goods>) newdata;

										listView.setAdapter(mSearchAdapter);
										mSearchAdapter.setData(datas);
										progress.setVisibility(View.INVISIBLE);

										allpage = (Integer) extra;
										// More pages are offered only when the total exceeds 1.
										// For example, a total of 3 enables the footer and a total
										// of 1 disables it.
										if (allpage > 1) {
											mLoadMoreView.setMoreAble(true);
										} else {
											mLoadMoreView.setMoreAble(false);
										}
									}

									@Override
									public void onLoginOut(Object newdata) {
										
									}

									@Override
									public void onGet(Commodity.Bean data) {
										
									}

									@Override
									public void onError(String error) {
										
										// A failure hides the spinner and shows the error text;
										// the list keeps its previous contents.
										progress.setVisibility(View.INVISIBLE);
										ToastManager.getInstance(SearchAct.this)
												.showText(error);
									}
								});
					} else {
						ToastManager.getInstance(SearchAct.this)
								.showText("输入不能为空");
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		
		mSearchAdapter = new SearchAdapter(this, mImageLoaderHm);
		listView.setAdapter(mSearchAdapter);
		listView.setOnItemClickListener(mSearchAdapter);

		// The footer serves both as the list's scroll listener and as the trigger for onMore. It
		// starts ended and disabled until a search reports more than one page.
		mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		mLoadMoreView.setOnMoreListener(this);
		listView.addFooterView(mLoadMoreView);
		listView.setOnScrollListener(mLoadMoreView);

		mLoadMoreView.end();
		mLoadMoreView.setMoreAble(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
		}
	}

	@Override
	public boolean onMore(AbsListView view) {

		// Requests the next page only when more pages are allowed and none is loading, so repeated
		// scroll triggers while a request is pending are dropped.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			mLoadMoreView.loading();
			// page is advanced before the request and rolled back if the request fails.
			page++;
			Commodity commodity = FACTORY.getCommodity(SearchAct.this);
			commodity.searchProductList(getResources(), "productList",
					content.getText().toString().trim(), page+"",
					new Commodity.CommodityGetHandler() {
						@Override
						public void onSuccees(Object newdata) {

						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccees(Object newdata, Object extra) {
							
							ArrayList<Goods> datas = new ArrayList<Goods>();
							datas = (ArrayList<Goods>) newdata;
							mSearchAdapter.addData(datas);
							mLoadMoreView.end();
							// With allpage 3, two successful calls take page from 1 to 2 and then
							// to 3. The second one matches allpage and turns the footer off.
							if (allpage == page) {
								mLoadMoreView.setMoreAble(false);
							}
						}

						@Override
						public void onLoginOut(Object newdata) {
							
						}

						@Override
						public void onGet(Commodity.Bean data) {
							
						}

						@Override
						public void onError(String error) {
							
							mLoadMoreView.end();
							page--;
						}
					});
		}

		return false;
	}

	/**
	 * Stops the image loader before the base teardown.
	 */
	@Override
	protected void onDestroy() {

		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}

		super.onDestroy();
	}
}
