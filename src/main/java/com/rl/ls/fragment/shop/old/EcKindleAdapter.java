/*
 * Lists categories by name and loads the goods of the chosen one, eight per page, into a separate
 * pull-to-refresh grid fed by an EcGoodsAdapter. Choosing a category through initDate or a click
 * resets the page to 1 and sends a request tagged init, whose response replaces the grid data.
 * Pulling down reloads page 1 and pulling up requests the next page, both tagged add, and their
 * responses are appended. The id and pageNum fields remember the last requested category and page.
 */
package com.rl.ls.fragment.shop.old;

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

public class EcKindleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,NetCallBack{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public EcGoodsAdapter mGridviewAdapter;
	public PullToRefreshGridView mGridView;
	
	private ArrayList<EcKindleBean.Item> datas = new ArrayList<EcKindleBean.Item>();
	/**
	 * After an init response this is the same list object the grid adapter adopted, so clearing it
	 * here also empties the grid's rows.
	 */
	ArrayList<EcGoodsBean.Item> list = null;//GridView的数据

	private int pageNum = 1;// 当前页面
	private String id;//第三级ID

	public EcKindleAdapter(Context c, PullToRefreshGridView gv,EcGoodsAdapter ag) {
		mContext = c;
		mGridView=gv;
		mGridviewAdapter=ag;
		mLayoutInflater = LayoutInflater.from(c);
		
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// The task only waits two seconds before ending the refresh animation; it does not
				// wait for the request started below.
				new GetDataTask().execute();
				// Nothing is reloaded until a category has been chosen; once one is, page 1 is
				// requested under the add tag into the emptied shared list.
				if(StringUtils.isNotEmpty(id)){
					pageNum=1;
					if(list!=null){
						list.clear();
					}
					getItemList(id,1);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				new GetDataTask().execute();
				// The page number grows on every pull up, even with no category set or after an
				// empty page. For example, three pulls after an init request ask for pages 2, 3
				// and 4.
				pageNum=pageNum+1;
				if(StringUtils.isNotEmpty(id)){
					getItemList(id,pageNum);
				}
			}
		});
	}

	public void setData(ArrayList<EcKindleBean.Item> items) {
		datas = items;
		notifyDataSetChanged();
	}
	
	//显示第N个模块数据
	public void initDate(int i){
		// Position i must be valid for the current category list; its id becomes the current
		// category.
		EcKindleBean.Item a= getItem(i);
		pageNum = 1;
		id = a.id;
			RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
					MyNetRequestConfig.getCommList(mContext, a.id, 1, 8), "init", EcKindleAdapter.this);
	}
	
	public void addData(ArrayList<EcKindleBean.Item> items) {
		if(datas!=null){
			datas.addAll(items);
		}else{
			datas=items;
		}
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
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if(v==null){
			holder=new ViewHolder();
			v=mLayoutInflater.inflate(R.layout.list_item_kindle_ec, null);
			holder.name=(TextView) v.findViewById(R.id.kindle_name);
			v.setTag(holder);
		}else{
			holder=(ViewHolder) v.getTag();
		}
		
		EcKindleBean.Item i=getItem(position);
		holder.name.setText(i.name +"");
		
		return v;
	}

	class ViewHolder {
		TextView name;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long rowId) {
		// Clearing first also empties the grid adapter's rows, since that adapter holds this same
		// list.
		if(list!=null){
			list.clear();
		}
		pageNum = 1;
		EcKindleBean.Item a=getItem(position);
		id=a.id;
		getItemList1(id, 1);
	}
	
	
	/**
	 * Requests page i of category id under the add tag, so onNetEnd appends the result.
	 */
	private void getItemList(String id, int i) {

		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.getCommList(mContext, id, i, 8), "add", EcKindleAdapter.this);
	}
	
	/**
	 * The same request as getItemList, but under the init tag, so onNetEnd replaces the grid data.
	 */
	private void getItemList1(String id, int i) {

		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.getCommList(mContext, id, i, 8), "init", EcKindleAdapter.this);
	}

	@Override
	public void onNetNoStart(String id) {
		
	}
	@Override
	public void onNetStart(String id) {
		
	}
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only responses with type 1 and a flag of 1 change anything; the tag chosen when the
		// request was sent decides between replacing and appending.
		if ("init".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject jjo = new JSONObject(json);
				int flag = jjo.getInt("flag");
				if (flag == 1) {
					list = EcGoodsBean.parseArrayJson(json);
					mGridviewAdapter.setData(list);
					mGridView.setAdapter(mGridviewAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if ("add".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject jjo = new JSONObject(json);
				int flag = jjo.getInt("flag");
				if (flag == 1) {
					ArrayList<EcGoodsBean.Item> list1 =EcGoodsBean.parseArrayJson(json);
					mGridviewAdapter.addData(list1);
					// An empty page shows a toast saying the bottom was reached, and pageNum stays
					// advanced.
					if(list1.size() == 0){
						ToastManager.getInstance(mContext).showText("已经到底啦...");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Runs nothing but a two-second sleep; onPostExecute then redraws this category list and
	  * tells the grid that its refresh is complete.
	  */
	 private class GetDataTask extends AsyncTask<Void, Void, Void> {
	        @Override
	        protected Void doInBackground(Void... params) {
	            try {
	                Thread.sleep(2000);
	            } catch (InterruptedException e) {
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(Void result) {
	            notifyDataSetChanged();
	            mGridView.onRefreshComplete();
	        }
	}
}
