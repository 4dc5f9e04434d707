/*
 * Shows the latest-draw goods in a pull-to-refresh grid and loads pages from the server through
 * RestNetCallHelper. init requests page 1. Pulling down resets pageNum to 1 and reloads, while
 * pulling up increments pageNum and requests that page. Replies arrive in onNetEnd under the
 * callback name "init" or "loadeMore": the first replaces the adapter's data and the second
 * appends to it. Each pull also starts a GetDataTask, which ends the refresh animation after one
 * second no matter when the reply arrives.
 */
package com.rl.ls.fragment.duobao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新揭晓界面
 */
public class DbZXJXFragment extends AbsTitleNetFragment {

	private DbZXJXAdapter dbzxjxAdapter;
	/**
	 * Last page number requested; both pull directions update it.
	 */
	private int pageNum = 1;

	/*** 图片加载器 */
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	/*** 最新揭晓商品 */
	private PullToRefreshHeadGridView db_zxjx_goods;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {
		return R.layout.db_zxjx_fragment;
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
		setTitleText("最新揭晓");
	}

	@Override
	protected void initView(View v) {
		mImageLoaderHm = new ImageLoaderHm<>(getActivity(), 750);
		/*** 最新揭晓商品 */
		db_zxjx_goods = (PullToRefreshHeadGridView) v
						.findViewById(R.id.db_zxjx_goods);

		// BOTH enables pull-down refresh and pull-up paging on the same grid.
		db_zxjx_goods.setMode(PullToRefreshBase.Mode.BOTH);
		dbzxjxAdapter = new DbZXJXAdapter(getActivity(),mImageLoaderHm);
		db_zxjx_goods.setAdapter(dbzxjxAdapter);
		// The adapter also handles item clicks, opening the detail screen.
		db_zxjx_goods.setOnItemClickListener(dbzxjxAdapter);
		db_zxjx_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
				pageNum = 1;
				initData(pageNum);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new GetDataTask().execute();
				// pageNum is raised before the request and not lowered when the page comes back
				// empty. If page 3 is empty, the next pull-up asks for page 4.
				pageNum += 1;
				loadeMore(pageNum);
			}
		});

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		initData(1);
		super.init(savedInstanceState);
	}

	private void initData(int pageNum) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
				MyNetRequestConfig.DBZXJXGoodsList(getActivity(), 3,pageNum), "init", this);

	}
	private void loadeMore(int pageNum) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
				MyNetRequestConfig.DBZXJXGoodsList(getActivity(), 3,pageNum), "loadeMore", this);

	}


	@Override
	public void onNetEnd(String cbName, int netId, NetResponse netResponse) {
		// Only netId 1 replies with a matching callback name are handled. super.onNetEnd runs at
		// the end, except when netResponse is null or an empty page returns early.
		if ("init".equals(cbName) && 1 == netId) {
			if(netResponse == null)
				return;
			String result = netResponse.body.toString();
			if (StringUtils.isNotEmpty(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					int flag = jo.getInt("flag");
					// Rows change only when flag is 1; other flags and parse errors leave the grid
					// as it was.
					if ((flag == 1)) {
						ArrayList<DbQHGoodsBean> qhgs = DbQHGoodsBean.parseListJson(result);
						dbzxjxAdapter.setData(qhgs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if ("loadeMore".equals(cbName) && 1 == netId) {
			if(netResponse == null)
				return;
			String result = netResponse.body.toString();
			if (StringUtils.isNotEmpty(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					int flag = jo.getInt("flag");
					if ((flag == 1)) {
						ArrayList<DbQHGoodsBean> qhgs = DbQHGoodsBean.parseListJson(result);
						// An empty page shows an end-of-list toast and returns before the adapter
						// or super.onNetEnd is touched.
						if(qhgs.size() == 0){
							ToastManager.getInstance(getActivity()).showText("duang~已经到底啦~");
							return;
						}
						dbzxjxAdapter.addData(qhgs);
						dbzxjxAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onNetEnd(cbName,netId,netResponse);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the image loader that the adapter also uses.
		mImageLoaderHm.stop();
		super.onDestroy();
	}


	/**
	 * Sleeps one second in the background, then on the UI thread refreshes the grid and calls
	 * onRefreshComplete. This fixed delay, not the network reply, is what ends the pull animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dbzxjxAdapter.notifyDataSetChanged();
			db_zxjx_goods.onRefreshComplete();
		}
	}

}
