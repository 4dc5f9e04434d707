/*
 * Paged goods list for one category, built on AbsListDbNewFragment, which it supplies with the
 * request, the adapter and the parsing of first and later pages. The category id and name come
 * from the extras of the hosting activity's intent. A buy tap fills in the DbLJGMView panel with
 * the item's remaining count, price and first-issue id, then shows it. onResume also reloads when
 * AppShare flags the list as changed, and it acts once on a stored payment result.
 */
package com.rl.ls.fragment.duobao;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListDbNewFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.view.RefreshList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝分类里面的商品列表
 *
 */
public class DbFLGoodsFragment extends AbsListDbNewFragment {

    private DbFLGoodsAdapter dbFenLeiGoodsAdapter;

    private ImageLoaderHm<ImageView> mImageLoaderHm;

    private String kindId;
    private String kindName;
    private DbLJGMView dbljgmView;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_normal_txt;
    }

    @Override
    protected int getBodyView() {
        return R.layout.db_fl_fragment;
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
        setTitleText(kindName);
    }

    @Override
    protected void initView(View v) {
        kindId = getActivity().getIntent().getStringExtra("kindId");
        kindName = getActivity().getIntent().getStringExtra("kindName");
        // Created before super.initView because getBaseAdapter builds the adapter with this
        // loader, so the loader must exist by then.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        dbljgmView = (DbLJGMView) v.findViewById(R.id.view_ljgm_flgoods);
        list = (RefreshList) v.findViewById(R.id.listView1);
        super.initView(v);
        // dbFenLeiGoodsAdapter is only assigned in getBaseAdapter, so this line needs that call to
        // have already happened.
        dbFenLeiGoodsAdapter.setGMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbGoodsBean.Item dbGoodsBean= (DbGoodsBean.Item) view.getTag();
                // The remaining count is the first issue's total minus its progress; for example,
                // numb 100 and schedule 37 leave 63.
                dbljgmView.setInventoryNum(dbGoodsBean.qhs.get(0).numb - dbGoodsBean.qhs.get(0).schedule);
                dbljgmView.setPrice(dbGoodsBean.unitPrise);
                dbljgmView.setVisibility(View.VISIBLE);
                dbljgmView.setqhId(dbGoodsBean.qhs.get(0).id);
            }
        });
    }

    @Override
    protected BaseAdapter getBaseAdapter() {
        dbFenLeiGoodsAdapter= new DbFLGoodsAdapter(getActivity(), mImageLoaderHm);
        return dbFenLeiGoodsAdapter;
    }

    @Override
    protected void itemClick(int position) {

    }

    @Override
    protected NetRequest getNetRequest(int flag) {
        // The request carries the category id from the intent and the page flag.
        return MyNetRequestConfig.DBFenLeiGoodsList(getActivity(), kindId, flag);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        // parseArrayJson returns an empty list instead of throwing when the reply's flag is not 1,
        // so a failed first page empties the list.
        ArrayList<DbGoodsBean.Item> items = DbGoodsBean.parseArrayJson(json);
        dbFenLeiGoodsAdapter.setData(items);
    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<DbGoodsBean.Item> items = DbGoodsBean.parseArrayJson(json);
        dbFenLeiGoodsAdapter.addData(items);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        JSONObject resultObj = obj.getJSONObject("resultObj");
        // Reads resultObj.totalCount, and a missing key throws to the caller.
        int totalRecords = resultObj.getInt("totalCount");
        return totalRecords;
    }
    @Override
    public void onResume() {
        if (AppShare.isDbListUpdate(getActivity())){
            // Reloads the list when AppShare reports that it has changed.
            list(false);
        }
        String result= AccountShare.getLast(getActivity());
        // The stored payment result is reset to "normal" in both branches, so each result opens
        // its screen only once.
        if ("success".equals(result)){
            AccountShare.setLast(getActivity(),"normal");
            Model.startNextAct(getActivity(), DbPaySuccessFragment.class.getName());

        }else if ("cancel".equals(result)||"fail".equals(result)){
            Intent goodLists = new Intent(getActivity(), StubActivity.class);
            goodLists.putExtra("fragment",ListDbBuyNotesFragment.class.getName());
            getActivity().startActivity(goodLists);
            AccountShare.setLast(getActivity(),"normal");
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        mImageLoaderHm.stop();
        super.onDestroy();
    }
}
