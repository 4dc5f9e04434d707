/*
 * Shows a paged list of shipping records filtered by one of three status tabs. The tab buttons
 * write the shared type field and call list(false), so the next request built by getNetRequest
 * carries that status. getDatas replaces the adapter rows and sets the empty or error cue, while
 * loadMoreDatas appends to them. An AppShare flag links screens: getDatas clears it after each
 * first-page result, and onResume reloads only while it is set.
 */
package com.rl.ls.fragment.duobao;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListDbFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDbSendFragment extends AbsListDbFragment {
    private ListView listView;
    private View cue;
    private TextView txt_tip;
    private RadioButton order_rb1, order_rb2, order_rb3;
    private ListDbSendAdapeter mAdapeter;
    /**
     * Status value sent with every list request: "0" to be completed, "1" awaiting shipment, "2"
     * shipped, matching the three tab buttons; the default is the first tab's value.
     */
    public String type = "0";

    private ImageLoaderHm<ImageView> mImageLoaderHm;

    @Override
    protected BaseAdapter getBaseAdapter() {
        // The loader is built here and handed to the adapter, so the adapter uses this fragment's
        // loader instance.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
        mAdapeter = new ListDbSendAdapeter(getActivity(), mImageLoaderHm);
        return mAdapeter;
    }

    @Override
    protected int getBodyView() {
        return R.layout.list_db_notes_fragment;
    }

    @Override
    protected void initView(View v) {
        listView = (ListView) v.findViewById(R.id.listView1);
        listView.setDividerHeight(20);
        cue = v.findViewById(R.id.cue);
        txt_tip = (TextView) v.findViewById(R.id.txt_tip);
        order_rb1 = (RadioButton) v.findViewById(R.id.order_rb1);
        order_rb2 = (RadioButton) v.findViewById(R.id.order_rb2);
        order_rb3 = (RadioButton) v.findViewById(R.id.order_rb3);
        // Tab labels: to be completed, awaiting shipment, shipped.
        order_rb1.setText("待完善");
        order_rb2.setText("待发货");
        order_rb3.setText("已发货");
        order_rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set before list(false) because getNetRequest reads it when building the
                // request; reversing the order would fetch the previous tab.
                type = "0";
                list(false);
            }
        });
        order_rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                list(false);
            }
        });
        order_rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                list(false);
            }
        });
        // The base initView runs only after every view and listener above is bound.
        super.initView(v);
    }

    @Override
    protected void itemClick(int position) {

    }

    @Override
    protected NetRequest getNetRequest(int page) {
        // Requests pages of 10 records for the current type; the value is read at call time, not
        // captured earlier.
        return MyNetRequestConfig.DbSendList(getActivity(), type, page, 10);
    }

    @Override
    protected void getDatas(String json) throws JSONException {
        // The list is parsed before the flag is checked, so it is built even when the flag reports
        // an error.
        ArrayList<DbSendNotesBean> sbList = DbSendNotesBean.setSendNotesBeanList(json);
        JSONObject j = new JSONObject(json);
        int flag = j.getInt("flag");
        // On flag 1 an empty result shows the "no related records yet" cue, otherwise hides it;
        // clear then setData replaces the rows.
        if (flag == 1) {
            if (sbList.size() == 0) {
                cue.setVisibility(View.VISIBLE);
                txt_tip.setText("暂无相关记录~~~");
            } else {
                cue.setVisibility(View.GONE);
            }
            mAdapeter.clear();
            mAdapeter.setData(sbList);
        } else if (flag == -2) {
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("服务器连接异常，请稍后重试");
        } else {
            String msg = j.getString("msg");
            cue.setVisibility(View.VISIBLE);
            txt_tip.setText("" + msg);
        }

        // Reached on all three flag branches, so a further reload waits until the flag is set
        // again.
        AppShare.setDbListUpdate(getActivity(), false);

    }

    @Override
    protected void loadMoreDatas(String json) throws JSONException {
        ArrayList<DbSendNotesBean> sbList = DbSendNotesBean.setSendNotesBeanList(json);
        mAdapeter.addData(sbList);
    }

    @Override
    protected int getTotalRecords(String json) throws JSONException {
        // The total comes from resultObj.totalCount; if either key is absent a JSONException is
        // thrown.
        JSONObject jsonObject = new JSONObject(json);
        JSONObject result = jsonObject.getJSONObject("resultObj");
        int totalRecords = result.getInt("totalCount");
        return totalRecords;
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText("发货记录");
    }


    @Override
    public void onResume() {
        // Reloads before super.onResume only when the shared update flag is set.
        if (AppShare.isDbListUpdate(getActivity())) {
            list(false);
        }
        super.onResume();
    }
}
