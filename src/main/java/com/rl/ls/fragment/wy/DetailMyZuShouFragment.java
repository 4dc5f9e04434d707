/*
 * Shows one listing fetched by the "id" intent extra and lets the user edit or cancel it. init
 * sends the rizufangListInfo request, and onNetEnd fills the text views from the first entry of
 * resultList, formats its millisecond timestamps as dates and shows up to six uploaded images. The
 * fields copied from that response are the same values the edit button hands to AppShare.setXgData
 * before opening ReviseZuShouFragment, so they stay null until the response has been handled. The
 * title-bar button asks for confirmation and then calls cancle(). The rizufangCancle reply either
 * closes the activity or shows a failure toast.
 */
package com.rl.ls.fragment.wy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar, body layout and network callbacks come from AbsTitleNetFragment. Both requests
 * report back to onNetEnd, which tells them apart by the tag string passed to
 * RestNetCallHelper.callNet.
 */
public class DetailMyZuShouFragment extends AbsTitleNetFragment {
    /**
     * Read once in init and shown in txt07 exactly as stored. Because init prefixes it with "", a
     * null value becomes the text "null".
     */
    private String xqlh;

    private TextView txt01, txt02;
    private TextView txt01_by, txt02_by;
    private TextView txt03;
    private TextView txt04;
    private TextView txt05;
    private TextView txt06;
    private TextView txt07;
    private TextView txt_ut;
    private TextView txt_et;
    /**
     * The code reveals lin01_mzs together with the first image and lin02_mzs together with the
     * fourth. A listing with one to three images therefore never shows the second row.
     */
    private LinearLayout Li01, lin01_mzs, lin02_mzs;
    private ImageView img01_mzs, img02_mzs, img03_mzs, img04_mzs, img05_mzs, img06_mzs;
    /**
     * Listing id taken from the launching intent. The same value is sent with both the info
     * request and the cancel request.
     */
    private String id;
    private String createTime;
    private String updateTime;
    /**
     * startTime and endTime keep the raw millisecond strings from the server. These raw strings,
     * not the formatted dates, are what the edit screen receives through AppShare.setXgData.
     */
    private String startTime;
    private String endTime;
    private TextView btn_mxg;
    private View mView;
    /**
     * Upload URLs are appended here each followed by a comma. For example, "a" and "b" give
     * "a,b,", which String.split(",") turns into ["a","b"] because trailing empty strings are
     * dropped. It stays empty when there are no uploads.
     */
    private String imgUrl = "";

    /**
     * The fields from here through roomId and miaoshu are filled by the rizufangListInfo response
     * and read by the edit button's click handler.
     */
    private String fname;
    private String fphone;
    private String sname;
    private String sphone;
    private String zujin;
    private String infoId;
    private boolean iscancel;
    private String htype;
    private String roomId;
    private String miaoshu;
    private String uptime;
    private String endtime;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_back_next_progress;
    }

    @Override
    protected int getBodyView() {
        return R.layout.rizufang_my_detail_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    protected boolean onPageNext() {
        // Only the positive button gets a listener, and that listener calls cancle(). The negative
        // button is passed a null listener. Returning false comes after the dialog is merely
        // shown, so the cancel itself happens later, asynchronously.
        pageNextComplete();
        DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancle();
            }
        };
        DialogUtil.showDialog(getActivity(), "提示", "确定要取消该租售信息吗？", "确定", mListener, "取消", null);
        return false;
    }

    /**
     * Sends the device id from UtilsGetSbid, the logged-in user's id and the listing id. The reply
     * is routed to onNetEnd under the tag "rizufangCancle".
     */
    protected void cancle() {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.rizufangCancle(getActivity(), UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id, id), "rizufangCancle", this);
    }

    @Override
    protected void initTitle() {
        setTitleText("房屋租售详情");
    }

    @Override
    protected void initView(View v) {
        mView = v;
        txt01 = (TextView) v.findViewById(R.id.txt01);
        txt02 = (TextView) v.findViewById(R.id.txt02);
        txt03 = (TextView) v.findViewById(R.id.txt03);
        txt04 = (TextView) v.findViewById(R.id.txt04);
        txt05 = (TextView) v.findViewById(R.id.txt05);
        txt06 = (TextView) v.findViewById(R.id.txt06);
        txt07 = (TextView) v.findViewById(R.id.txt07);
        txt_ut = (TextView) v.findViewById(R.id.txt_ut);
        txt_et = (TextView) v.findViewById(R.id.txt_et);
        Li01 = (LinearLayout) v.findViewById(R.id.Li01);

        txt01_by = (TextView) v.findViewById(R.id.txt01_by);
        txt02_by = (TextView) v.findViewById(R.id.txt02_by);

        lin01_mzs = (LinearLayout) v.findViewById(R.id.lin01_mzs);
        lin02_mzs = (LinearLayout) v.findViewById(R.id.lin02_mzs);
        img01_mzs = (ImageView) v.findViewById(R.id.img01_mzs);
        img02_mzs = (ImageView) v.findViewById(R.id.img02_mzs);
        img03_mzs = (ImageView) v.findViewById(R.id.img03_mzs);
        img04_mzs = (ImageView) v.findViewById(R.id.img04_mzs);
        img05_mzs = (ImageView) v.findViewById(R.id.img05_mzs);
        img06_mzs = (ImageView) v.findViewById(R.id.img06_mzs);
        // Every image starts with a white background and INVISIBLE, which keeps its space in the
        // row, while both rows start GONE. onNetEnd reveals only as many images as there are URLs.
        img01_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        img02_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        img03_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        img04_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        img05_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        img06_mzs.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lin01_mzs.setVisibility(View.GONE);
        lin02_mzs.setVisibility(View.GONE);
        img01_mzs.setVisibility(View.INVISIBLE);
        img02_mzs.setVisibility(View.INVISIBLE);
        img03_mzs.setVisibility(View.INVISIBLE);
        img04_mzs.setVisibility(View.INVISIBLE);
        img05_mzs.setVisibility(View.INVISIBLE);
        img06_mzs.setVisibility(View.INVISIBLE);
        btn_mxg = (TextView) v.findViewById(R.id.btn_mxg);
        // Made visible unconditionally, whether or not the current user owns the listing.
        btn_mxg.setVisibility(View.VISIBLE);

        btn_mxg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the current field values into AppShare for the revise screen to pick
                // up. If this runs before rizufangListInfo succeeds, every value passed is null.
                AppShare.setXgData(getActivity(), fname, fphone, sname, sphone, zujin, startTime, endTime, miaoshu, roomId, htype, infoId);
                Model.startNextAct(getActivity(),
                        ReviseZuShouFragment.class.getName());

            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        xqlh = "" + AccountShare.getXQLH(getActivity());
        id = getActivity().getIntent().getStringExtra("id");
        // Labels the title-bar button whose press reaches onPageNext and starts the cancel
        // confirmation.
        setTitleBtn("取消");
        // The info request is sent before super.init. Its result arrives in onNetEnd tagged
        // "rizufangListInfo".
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.rizufangListInfo(getActivity(), UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id, id), "rizufangListInfo", this);
        super.init(savedInstanceState);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Only type 1 is handled for either tag. Any other type only reaches super.onNetEnd at the
        // end.
        if ("rizufangListInfo".equals(id)) {
            if (1 == type) {
                try {
                    String json = netResponse.body.toString();
                    JSONObject j = new JSONObject(json);
                    JSONObject command = j.getJSONObject("resultObj");
                    JSONArray list = command.getJSONArray("resultList");
                    // Only the first element of resultList is used. An empty list makes
                    // getJSONObject(0) throw a JSONException, which the catch below swallows,
                    // leaving the views unfilled.
                    JSONObject data = list.getJSONObject(0);
                    LogTracker.traceD("kankan---->" + data);
                    infoId = data.getString("id");
                    htype = data.getString("houseType");
                    fname = data.getString("contactName");
                    fphone = data.getString("contactPhone");
                    sname = data.getString("secondContactName");
                    sphone = data.getString("secondContactPhone");
                    roomId = data.getString("roomId");
                    miaoshu = data.getString("remark");
                    zujin = data.getString("rentfee");
                    txt01.setText(fname);
                    txt02.setText(fphone);
                    // getString yields the text "null" for a JSON null, so both the literal "null"
                    // and Java null fall back to the "暂无" placeholder.
                    if (!"null".equals(sname) && sname != null) {
                        txt01_by.setText(sname);
                    } else {
                        txt01_by.setText("暂无");
                    }
                    if (!"null".equals(sphone) && sphone != null) {
                        txt02_by.setText(sphone);
                    } else {
                        txt02_by.setText("暂无");
                    }
                    // Commas are stripped for display only; roomId itself keeps them for the edit
                    // screen. For example, "3,2,101" is shown as "32101".
                    txt03.setText(roomId.replace(",", ""));
                    // Tapping txt03, txt04 or txt05 shows that view's current full text in a
                    // one-button dialog with no listener.
                    txt03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showDialog(getActivity(), null, txt03.getText().toString(), "确定", null);
                        }
                    });
                    txt04.setText(miaoshu);
                    txt04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showDialog(getActivity(), null, txt04.getText().toString(), "确定", null);
                        }
                    });
                    txt05.setText(zujin);
                    txt05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showDialog(getActivity(), null, txt05.getText().toString(), "确定", null);
                        }
                    });
                    createTime = data.getString("createTime");
                    updateTime = data.getString("updateTime");
                    startTime = data.getString("startTime");
                    endTime = data.getString("endTime");
                    // The timestamps are parsed as epoch milliseconds and formatted date-only in
                    // the default time zone. For example, "86400000" is shown as 1970-01-02 when
                    // the zone is UTC. java.sql.Date works here because SimpleDateFormat accepts
                    // any java.util.Date subclass.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date gxsj = new Date(Long.parseLong(updateTime));
                    Date kssj = new Date(Long.parseLong(startTime));
                    Date jssj = new Date(Long.parseLong(endTime));
                    String gxt = format.format(gxsj);
                    String kst = format.format(kssj);
                    String jst = format.format(jssj);
                    txt06.setText(gxt);
                    txt_ut.setText(kst);
                    txt_et.setText(jst);
                    txt07.setText(xqlh);

                    // The stored account id is compared as a string with the listing's userId.
                    // Only on a match is title type 7 applied to the root view saved in initView.
                    String userId = AccountShare.getFiled(getActivity(), "id");
                    if (userId.equals("" + data.getString("userId"))) {
                        setTitleType(mView, 7);
                    }

                    // 获取图片链接
                    JSONArray urlListArray = data.getJSONArray("upload");
                    for (int i = 0; i < urlListArray.length(); i++) {
                        JSONObject d = urlListArray.getJSONObject(i);
                        String urlList = d.getString("url");
                        LogTracker.traceE("222+" + urlList);
                        imgUrl += urlList + ",";

                    }
                    LogTracker.traceE("biubiu===" + imgUrl);
                    // A single loader instance serves all six image slots in this response.
                    ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(
                            getActivity(), 750);

                    if (imgUrl != null && !"".equals(imgUrl) && !"null".equals(imgUrl)) {
                        String[] strArray = imgUrl.split(",");
                        // im is final so the anonymous listeners can capture it. Every listener
                        // sends the whole list and differs only in the "item" index, which picks
                        // the picture the viewer opens at.
                        final ArrayList<String> im = new ArrayList<String>();
                        for (int i = 0; i < strArray.length; i++) {
                            im.add(strArray[i]);
                            // Each URL is added to im before the index branch. A seventh or later
                            // URL gets no image view but is still included in the list the viewer
                            // receives.
                            if (i == 0) {
                                lin01_mzs.setVisibility(View.VISIBLE);
                                img01_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    // When DisplayImage returns false, the pic_bg drawable is set
                                    // instead, so the slot is not left blank.
                                    if (!mImageLoaderHm.DisplayImage(url, img01_mzs, false)) {
                                        img01_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img01_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // StubActivity is told which fragment to host through the
                                        // "fragment" extra holding PicViewFragment's class name.
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 0);
                                        getActivity().startActivity(i);

                                    }
                                });
                            } else if (i == 1) {
                                img02_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    if (!mImageLoaderHm.DisplayImage(url, img02_mzs, false)) {
                                        img02_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img02_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 1);
                                        getActivity().startActivity(i);

                                    }
                                });
                            } else if (i == 2) {
                                img03_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    if (!mImageLoaderHm.DisplayImage(url, img03_mzs, false)) {
                                        img03_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img03_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 2);
                                        getActivity().startActivity(i);

                                    }
                                });
                            } else if (i == 3) {
                                // The fourth image is where the second row, lin02_mzs, becomes
                                // visible.
                                lin02_mzs.setVisibility(View.VISIBLE);
                                img04_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    if (!mImageLoaderHm.DisplayImage(url, img04_mzs, false)) {
                                        img04_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img04_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 3);
                                        getActivity().startActivity(i);

                                    }
                                });
                            } else if (i == 4) {
                                img05_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    if (!mImageLoaderHm.DisplayImage(url, img05_mzs, false)) {
                                        img05_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img05_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 4);
                                        getActivity().startActivity(i);

                                    }
                                });
                            } else if (i == 5) {
                                img06_mzs.setVisibility(View.VISIBLE);
                                String url = strArray[i];
                                if (url != null) {
                                    if (!mImageLoaderHm.DisplayImage(url, img06_mzs, false)) {
                                        img06_mzs.setImageResource(R.drawable.pic_bg);
                                    }
                                }
                                img06_mzs.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(),
                                                StubActivity.class);
                                        i.putExtra("fragment", PicViewFragment.class
                                                .getName());
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("pics",
                                                im);
                                        i.putExtras(mBundle);
                                        i.putExtra("item", 5);
                                        getActivity().startActivity(i);

                                    }
                                });
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("rizufangCancle".equals(id)) {
            if (1 == type) {
                try {
                    String json = netResponse.body.toString();
                    JSONObject j = new JSONObject(json);
                    // Only flag 1 counts as success. Any other value, or a reply that fails to
                    // parse, shows the failure toast.
                    int success = j.getInt("flag");
                    if (success == 1) {
                        ToastManager.getInstance(getActivity()).showText("取消成功");
                        // The activity is finished first and the AppShare update flag is set right
                        // after. getActivity() still returns the activity at that point because
                        // finish only schedules its teardown.
                        getActivity().finish();
                        AppShare.setRiZuFangUpdate(getActivity(),true);
                    } else {
                        ToastManager.getInstance(getActivity()).showText("取消失败");
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance(getActivity()).showText("取消失败");
                    e.printStackTrace();
                }
            }
        }
        // Runs for both tags and every result type, after the fragment's own handling.
        super.onNetEnd(id, type, netResponse);
    }

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // tracked as one analytics page view.
        MobclickAgent.onPageStart("DetailMyZuShou");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailMyZuShou");
    }
}
