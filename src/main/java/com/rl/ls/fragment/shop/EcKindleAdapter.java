/*
 * Lists categories by name and drives a separate pull-to-refresh grid that shows the goods of the
 * selected category, eight per request. Clicking a row or calling initDate stores the category id,
 * resets pageNum to 1 and requests page 1 with tag "init". onNetEnd answers that tag by replacing
 * the grid adapter's data and reattaching it. A pull-down requests page 1 again, and a pull-up
 * increments pageNum and requests the next page, both with tag "add", whose results are appended
 * to the grid. The fields id, pageNum and list carry state between the click, the refresh
 * callbacks and the network replies.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EcKindleAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, NetCallBack {

	private ArrayList<EcKindleBean.Item> datas = new ArrayList<EcKindleBean.Item>();

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public PullToRefreshGridView mGridView;
	public EcGoodsAdapter mGridviewAdapter;

	/**
	 * Stays null until a category is chosen; both refresh handlers skip the network call while it
	 * is empty.
	 */
	private String id; // 栏目id
	/**
	 * The goods list most recently handed to the grid adapter by an "init" reply; it is cleared
	 * before a new category or a pull-down reload.
	 */
	ArrayList<EcGoodsBean.Item> list = null;
	/**
	 * The next page to request, counted from 1.
	 */
	private int pageNum = 1;
	public EcKindleAdapter(Context c, PullToRefreshGridView gridview,
			EcGoodsAdapter gridviewAdapter) {
		this.mContext = c;
		this.mGridView = gridview;
		this.mGridviewAdapter = gridviewAdapter;
		mLayoutInflater = LayoutInflater.from(c);

		// BOTH enables pull-down reload and pull-up paging on the grid.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// GetDataTask only waits two seconds and then ends the refresh animation,
						// whether or not the network reply has arrived.
						new GetDataTask().execute();

						// 在这里调用接口
						if (StringUtils.isNotEmpty(id)) {
							// Page 1 is requested with the "add" tag, so its reply is appended
							// through addData rather than replacing the grid data.
							pageNum = 1;
							if (list != null)
								list.clear();
							getItemList(id,1);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");

						// Do work to refresh the list here.
						new GetDataTask().execute();
						// pageNum advances before the request; after page 1 was loaded, the first
						// pull-up asks for page 2, the next for page 3.
						pageNum++;

						if (StringUtils.isNotEmpty(id))
							getItemList(id,pageNum);
					}
				});
	}

	public void setData(ArrayList<EcKindleBean.Item> items) {
		// Stores the caller's list itself, not a copy; null makes getCount return 0.
		datas = items;
		notifyDataSetChanged();

	}
		
	/**
	 * Loads page 1 for the category at postion with the "init" tag, like a click, but does not
	 * clear list first.
	 */
	public void initDate(int postion){
		EcKindleBean.Item i=getItem(postion);
		pageNum = 1;
		id = i.id;
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.getCommList(mContext, i.id, 1, 8), "init",
				this);
	}
	

	public void addData(ArrayList<EcKindleBean.Item> items) {
		if (datas != null) {
			datas.addAll(items);
		} else
			datas = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public EcKindleBean.Item getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mLayoutInflater.inflate(R.layout.list_item_kindle_ec, null);
			holder.name = (TextView) v.findViewById(R.id.kindle_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		EcKindleBean.Item i = getItem(position);
		// Concatenating with an empty string shows a null name as the text "null" instead of
		// passing null to setText.
		holder.name.setText(i.name + "");
		return v;
	}

	class ViewHolder {
		TextView name;
	}

	/**
	 * The id parameter hides the field, which is why the field is reached through this.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (list != null)
			list.clear();
		pageNum = 1;
		
		EcKindleBean.Item item = getItem(position);
		this.id = item.id;
		// 在这里继续调用接口
		getItemList1(this.id,1);
		
	}

	/**
	 * Results come back tagged "add" and are appended to the grid.
	 */
	private void getItemList(String id,int pagenum) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.getCommList(mContext, id, pagenum, 8), "add",
				this);
	}
	
	
	/**
	 * Differs from getItemList only in the "init" tag, whose reply replaces the grid data.
	 */
	private void getItemList1(String id,int pagenum) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.getCommList(mContext, id, pagenum, 8), "init",
				this);
	}
	@Override
	public void onNetEnd(String tag, int flag, NetResponse netReturnInfo) {

		// A reply is used only when the callback flag is 1 and the body's own "flag" field is 1; a
		// JSON error is printed and leaves the grid unchanged.
		if ("init".equals(tag) && 1 == flag) {
			try {
				String text = netReturnInfo.body.toString();
				int tag_ = new JSONObject(text).getInt("flag");
				if(tag_==1){
					list = EcGoodsBean.parseArrayJson(text);
					mGridviewAdapter.setData(list);
					// Setting the adapter again after setData rebinds the grid to the new
					// category's goods.
					mGridView.setAdapter(mGridviewAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if ("add".equals(tag) && 1 == flag) {
			try {
				String text = netReturnInfo.body.toString();
				int tag_ = new JSONObject(text).getInt("flag");
				if(tag_==1){
					ArrayList<EcGoodsBean.Item> list1 = EcGoodsBean.parseArrayJson(text);
					mGridviewAdapter.addData(list1);
					// An empty page shows a toast saying the bottom has been reached; pageNum
					// keeps its advanced value.
					if(list1.size()== 0){
						ToastManager.getInstance(mContext).showText("已经到底啦...");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetNoStart(String arg0) {

	}

	@Override
	public void onNetStart(String arg0) {

	}

	/**
	 * Does no real work: it sleeps two seconds off the UI thread, then refreshes the category rows
	 * and ends the grid's refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mGridView.onRefreshComplete();
		}
	}

}
