/*
 * Screen that loads the category list from the network and shows it through DbFLAdapter. initView
 * builds the image loader, the adapter and the pull-to-refresh list. init and each pull-to-refresh
 * call initData, which sends a request keyed "fenlei" with this fragment as the callback. onNetEnd
 * stops the spinner and, on a successful reply, replaces the adapter's whole list; the loader is
 * stopped in onDestroy.
 */
package com.rl.ls.fragment.duobao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.RefreshList;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝分类
 *
 */
public class DbFLFragment extends AbsTitleNetFragment {

    private DbFLAdapter dbFenLeiAdapter;
    private RefreshList refreshList;

    private ImageLoaderHm<ImageView> mImageLoaderHm;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_normal_img;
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
        setTitleText("分类");
    }

    @Override
    protected void initView(View v) {
        // The adapter is built with this loader, so the loader has to be created first.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        refreshList = (RefreshList) v.findViewById(R.id.listView1);
        dbFenLeiAdapter = new DbFLAdapter(getActivity(), mImageLoaderHm);
        refreshList.setAdapter(dbFenLeiAdapter);
        // The adapter doubles as the click listener, so a tap opens the goods list for that
        // category.
        refreshList.setOnItemClickListener(dbFenLeiAdapter);
        refreshList.setRefreshListListener(new RefreshList.IRefreshListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh re-requests the full list, and the reply goes through setData, which
                // replaces the rows rather than appending to them.
                initData();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
        super.init(savedInstanceState);
    }

    private void initData() {
        // onNetEnd uses the "fenlei" key to recognise this reply, so a change to the key here must
        // also be made in both checks there.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
                MyNetRequestConfig.DBFLList(getActivity()), "fenlei", this);
    }

    @Override
    public void onNetEnd(String key, int flag, NetResponse json) {
        if ("fenlei".equals(key)) {
            // The spinner stops on every reply, including a failed request or a refused one.
            refreshList.stopRefresh();
        }
        if ("fenlei".equals(key) && 1 == flag) {
            if (json == null) {
                return;
            }
            // A null response or an empty body leaves the list as it was.
            String result = json.body.toString();
            if (StringUtils.isNotEmpty(result)) {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    int flag2 = jsonobj.getInt("flag");
                    // The server's own flag must also equal 1. Otherwise the list is left
                    // unchanged.
                    if (flag2 == 1) {
                        DbFLBean dbFenLeiBean = DbFLBean.parseListJson(result);
                        dbFenLeiAdapter.setData(dbFenLeiBean.items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The base class is still called for every key and flag.
        super.onNetEnd(key, flag, json);
    }

    @Override
    public void onDestroy() {
        mImageLoaderHm.stop();
        super.onDestroy();
    }
}
