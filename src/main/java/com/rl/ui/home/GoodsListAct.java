/*
 * Lists the goods of the category named by the "name" intent extra, which also becomes the title.
 * init requests page 1 and fills the adapter. The footer view then drives paging through onMore,
 * appending each further page. The first response's second value is the total page count:
 * load-more is enabled only when it exceeds 1, and it is switched off once the page counter
 * reaches it.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lormenix.core.share.models.Commodity;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Goods;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.GoodsListAdapter;
import com.rl.views.RlLoadMoreView;

import java.util.ArrayList;

public class GoodsListAct extends AbsTitleNetFragmentAct implements View.OnClickListener,RlLoadMoreView.OnMoreListener {

	private ListView listView;
	private GoodsListAdapter mGoodsListAdapter;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * 1-based page counter, bumped before each load-more request.
	 */
	private int page=1;
	private RlLoadMoreView mLoadMoreView;
	/**
	 * Total page count taken from the first response; later pages do not update it.
	 */
	private int allpage;

	@Override
	protected int getContentView() {
		return R.layout.activity_goods_list;
	}

	@Override
	protected void onDestroy() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}

		super.onDestroy();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mGoodsListAdapter = new GoodsListAdapter(this, mImageLoaderHm);
		listView.setAdapter(mGoodsListAdapter);
		listView.setOnItemClickListener(mGoodsListAdapter);

		showProgress();
		String name=getIntent().getStringExtra("name");
		Commodity mCommodity = FACTORY.getCommodity(this);
		// Requests the "productList" query for this category, sorted by "weight desc", with the
		// page number sent as text.
		mCommodity.classfyList(getResources(), "productList", name,"weight desc", page+"",new Commodity.CommodityGetHandler() {

			@Override
			public void onSuccees(Object obj) {

			}

			@Override
			public void onGet(Commodity.Bean arg0) {
				closeProgress();
			}

			@Override
			public void onError(String arg0) {
				closeProgress();
			}

			@Override
			public void onSuccees(Object obj,Object obj2) {
				closeProgress();
				ArrayList< Goods> datas = new ArrayList< Goods>();
				// obj replaces the adapter contents, and obj2 is the total page count. For
				// example, a total of 3 enables load-more, while 1 leaves it disabled.
				datas = (ArrayList< Goods>) obj;
				mGoodsListAdapter.setData(datas);
				
				allpage=(Integer)obj2;
				if(allpage>1){
					mLoadMoreView.setMoreAble(true);
				}
			}

			@Override
			public void onLoginOut(Object obj) {

			}
		});
		// The footer is both the list's footer view and its scroll listener, with this activity
		// registered as its more-listener. It starts ended and disabled.
		mLoadMoreView = (RlLoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		mLoadMoreView.setOnMoreListener(this);
        listView.addFooterView(mLoadMoreView);
        listView.setOnScrollListener(mLoadMoreView);
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		String title=getIntent().getStringExtra("name");
		setTitleText(title);
	}

	@Override
	public boolean onMore(AbsListView view) {
        // The guard allows only one pending page request at a time and none once paging is
        // disabled.
        if ((mLoadMoreView.getMoreAble()) && (!mLoadMoreView.isloading())) {
        	mLoadMoreView.loading();
        	page++;
        	String name=getIntent().getStringExtra("name");
    		Commodity mCommodity = FACTORY.getCommodity(this);
    		mCommodity.classfyList(getResources(), "productList", name,"weight desc", page+"",new Commodity.CommodityGetHandler() {

    			@Override
    			public void onSuccees(Object obj) {

    			}

    			@Override
    			public void onGet(Commodity.Bean arg0) {
    				
    			}

    			@Override
    			public void onError(String arg0) {
    				
    			}

    			@Override
    			public void onSuccees(Object obj,Object obj2) {
    				
    				ArrayList< Goods> datas = new ArrayList< Goods>();
    				datas = (ArrayList< Goods>) obj;
    				mGoodsListAdapter.addData(datas);
    				
    				// end() clears the loading state. With allpage 3, pages 2 and 3 are appended,
    				// and after page 3 equals allpage, load-more is turned off.
    				mLoadMoreView.end();
    				if(allpage==page){
    					mLoadMoreView.setMoreAble(false);
    				}

    			}

    			@Override
    			public void onLoginOut(Object obj) {

    			}
    		});
        }
		return false;
	}
}
