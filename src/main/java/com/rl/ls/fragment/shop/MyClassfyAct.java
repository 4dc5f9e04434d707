/*
 * Shows shop goods by category, with a category ListView beside a pull-to-refresh goods grid. init
 * wires the grid adapter and passes both the grid and that adapter into the category adapter,
 * which also handles category clicks, so choosing a category reaches the grid through it.
 * getKindle then fetches the category list. On flag 1 it fills the category adapter and, when at
 * least one category exists, calls initDate(0) on it for the first entry. The image loader is
 * shared with the grid adapter and stopped in onDestroy.
 */
package com.rl.ls.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.SysApplication;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class MyClassfyAct extends AbsTitleNetFragmentAct{
	private ListView list_kindle;
	public  PullToRefreshGridView mGridView;//商品列表

	public EcGoodsAdapter mGridviewAdapter;
	private EcKindleAdapter mKindleAdapter;
	private LinearLayout ll_view;
    private ImageView img_cue;
	private ImageLoaderHm<View> mImageLoader;

	@Override
	protected int getContentView() {
		return R.layout.activity_classfy_my;
	}

	@Override
	protected void initView() {
		list_kindle = (ListView) findViewById(R.id.list_kindle);
		mGridView = (PullToRefreshGridView) findViewById(R.id.list_goods);
		// Registers this activity with the application-wide SysApplication instance.
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		ll_view = (LinearLayout)findViewById(R.id.ll_view);
		img_cue = (ImageView)findViewById(R.id.img_cue);
		mImageLoader = new ImageLoaderHm<>(MyClassfyAct.this,750);
		mGridviewAdapter = new EcGoodsAdapter(MyClassfyAct.this,mImageLoader);
		// The goods adapter also serves as the grid's item click listener.
		mGridView.setOnItemClickListener(mGridviewAdapter);
		// img_cue is displayed whenever the grid adapter has no items.
		mGridView.setEmptyView(img_cue);
		mKindleAdapter = new EcKindleAdapter(MyClassfyAct.this,mGridView,mGridviewAdapter);
		list_kindle.setAdapter(mKindleAdapter);
		// Single choice mode lets setItemChecked(0, true) mark the first category as checked
		// before any data arrives.
		list_kindle.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list_kindle.setSelected(true);
		//默认选中第一项
		list_kindle.setSelection(0);
		list_kindle.setItemChecked(0, true);
		list_kindle.setOnItemClickListener(mKindleAdapter);
		getKindle();
	}
	
	//获取所有的商品分类列表
	private void getKindle(){
		// null stands where other calls pass a net id, and results come back only through this
		// anonymous callback.
		RestNetCallHelper.callNet(MyClassfyAct.this,MyNetApiConfig.EC,
				MyNetRequestConfig.getKindleList(getBaseContext()),null,new NetCallBack() {
			@Override
			public void onNetStart(String netId) {
			}@Override
			public void onNetNoStart(String netId) {
			}@Override
			public void onNetEnd(String netId, int type, NetResponse netResponse) {
				// The type argument is not checked before parsing; a JSONException is only
				// printed, leaving the category list as it was.
				String json = netResponse.body.toString();
				try {
					JSONObject job = new JSONObject(json);
					int flag = job.getInt("flag");
					if(flag==1){
						 ArrayList<EcKindleBean.Item> items = EcKindleBean.parseArrayJson(json);
						 mKindleAdapter.setData(items);
						// An empty category list changes the container background instead of
						// selecting a first entry.
						if(items.size()==0){
							ll_view.setBackgroundResource(R.drawable.pic_bg9_sp);
						}else{
							 mKindleAdapter.initDate(0);
							 // Scrolls the category list back to its first row after entry 0 is
							 // set up.
							 list_kindle.setSelectionFromTop(0,0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected int getTitleBarType() {
		return 3;
	}
	@Override
	protected void initTitle() {
		setTitleText("商品分类");
	}
	@Override
	protected void onDestroy() {
		if(mImageLoader!=null)
		mImageLoader.stop();
		super.onDestroy();
	}
}
