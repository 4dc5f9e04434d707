/*
 * Shows a two-pane category screen: a ListView of categories beside a pull-to-refresh grid of
 * goods. init builds the grid adapter and hands both the grid and that adapter to EcKindleAdapter,
 * which also handles category clicks. getKindle then requests the category list. On a response
 * with flag 1 it fills the category adapter and either shows an empty background or selects the
 * first category. onDestroy stops the shared image loader.
 */
package com.rl.ls.fragment.shop.old;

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

public class MyClassfyAct extends AbsTitleNetFragmentAct {
    private ListView list_kindle;
    public PullToRefreshGridView mGridView;
    public EcGoodsAdapter mGridviewAdapter;
    private EcKindleAdapter mKindleAdapter;
    private ImageLoaderHm<View> mImageLoader;
    private LinearLayout ll_view;
    private ImageView img_cue;

    @Override
    protected int getContentView() {
        return R.layout.activity_classfy_my;
    }

    @Override
    protected void initView() {
        // init uses mGridView, so it relies on initView having assigned it first.
        list_kindle = (ListView) findViewById(R.id.list_kindle);
        mGridView = (PullToRefreshGridView) findViewById(R.id.list_goods);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        img_cue = (ImageView) findViewById(R.id.img_cue);
        // This loader is shared with the grid adapter, and onDestroy stops it.
        mImageLoader = new ImageLoaderHm<View>(MyClassfyAct.this, 750);
        mGridviewAdapter = new EcGoodsAdapter(MyClassfyAct.this, mImageLoader);
        mGridView.setOnItemClickListener(mGridviewAdapter);

        // img_cue is registered as the grid's empty view, for when the grid adapter has no goods.
        mGridView.setEmptyView(img_cue);
        // The category adapter holds the grid and its adapter, and it is also the list's
        // item-click listener, so choosing a category is handled inside it.
        mKindleAdapter = new EcKindleAdapter(this, mGridView, mGridviewAdapter);
        list_kindle.setAdapter(mKindleAdapter);

        // Row 0 is marked checked under single-choice mode before getKindle runs, ahead of any
        // category data.
        list_kindle.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list_kindle.setSelected(true);
        list_kindle.setSelection(0);
        list_kindle.setItemChecked(0, true);
        list_kindle.setOnItemClickListener(mKindleAdapter);

        getKindle();
    }

    private void getKindle() {
        // onNetStart and onNetNoStart are empty, so only onNetEnd reacts.
        RestNetCallHelper.callNet(MyClassfyAct.this, MyNetApiConfig.EC,
                MyNetRequestConfig.getKindleList(getBaseContext()), null, new NetCallBack() {
                    @Override
                    public void onNetStart(String id) {
                    }

                    @Override
                    public void onNetEnd(String id, int type, NetResponse netResponse) {
                        String json = netResponse.body.toString();
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(json);
                            // A flag other than 1 leaves both adapters untouched; a JSONException
                            // is only printed.
                            int flag = jsonObj.getInt("flag");
                            if (flag == 1) {
                                ArrayList<EcKindleBean.Item> items = EcKindleBean.parseArrayJson(json);
                                // setData runs before the size check, so an empty list is still
                                // handed to the adapter.
                                mKindleAdapter.setData(items);
                                if (items.size() == 0) {
                                    // With no categories, ll_view gets this background instead of
                                    // any category being selected.
                                    ll_view.setBackgroundResource(R.drawable.pic_bg9_sp);
                                } else {
                                    // initDate(0) is called for the first category, and the list
                                    // is scrolled back to its top.
                                    mKindleAdapter.initDate(0);
                                    list_kindle.setSelectionFromTop(0, 0);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetNoStart(String id) {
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
        // The check skips stop when init never created the loader.
        if (mImageLoader != null) {
            mImageLoader.stop();
        }
        super.onDestroy();
    }
}
