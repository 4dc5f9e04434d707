/*
 * Builds the property-service tab: a grid of nine service entries, a banner carousel, the
 * community name and four unread badges. init fires three requests (banner images, paused
 * services, community phone). Their replies all come back through onNetEnd, keyed by the ids
 * "imgtop", "choice" and "getphone", and fill imgTopUrlList, item and villPhone. A tap maps the
 * entry to a numeric code and passes login and status checks. startService then refuses any
 * service the community has paused, or opens its page. A receiver registered in initView turns
 * pushed message types into visible badges, and tapping the matching entry hides the badge again.
 */
package com.rl.ls.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.utils.ContactUtil;
import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.wy.ListDsFragment;
import com.rl.ls.fragment.wy.ListDtaiFragment;
import com.rl.ls.fragment.wy.ListJiJianFragment;
import com.rl.ls.fragment.wy.ListNoticeFragment;
import com.rl.ls.fragment.wy.ListPaymentFragement;
import com.rl.ls.fragment.wy.ListWxFragment;
import com.rl.ls.fragment.wy.ZuShouFragment;
import com.rl.ls.fragment.wy.carry.ListCarryFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.ChoiceBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.BadgeView;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.view.AdWyBottonView;

import java.util.ArrayList;
import java.util.List;

import welriro.view.Kanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业服务
 */
public class Tab1Fragment extends TabContentFragment implements View.OnClickListener {
    private ScrollView sc_tab1_main;
    private ImageView img_tab1_main;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private TextView areaTitle;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private BadgeView badgeView1;
    private BadgeView badgeView2;
    private BadgeView badgeView3;
    private BadgeView badgeView4;
    private AdWyBottonView adWyBottonView;
    private String sessionId;
    /**
     * Paused-service entries from the "choice" reply, filled only by addAll. It stays empty until
     * that reply arrives, and until then every service is treated as open.
     */
    private List<ChoiceBean.Item> item = new ArrayList<>();
    /**
     * Flattened codes copied from item by startService and tested only with contains(). Each tap
     * appends the codes again, so entries repeat, which does not change the membership test.
     */
    private List<String> Code = new ArrayList<>();    //小区暂停的服务
    /**
     * Community phone dialled by entry 18. It stays empty until a "getphone" reply with flag 1
     * carries a usable number.
     */
    private String villPhone = "";
    private Kanner areaImg;
    /**
     * Banner URLs collected from the "imgtop" reply and handed to the handler as one list.
     */
    private List<String> imgTopUrlList = new ArrayList<>();
    /**
     * Local fallback image set shown by the carousel when no URLs are available.
     */
    int[] imgRes = {R.drawable.lstop};

    //后台接收到图片链接，刷新主页面轮播
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is imgTopUrlList itself, not a copy. A flag-1 reply with an empty resultList
            // still sends it, so the empty branch shows imgRes.
            List<String> imgTopUrl = (List<String>) msg.obj;
            if (imgTopUrl == null || imgTopUrl.size() == 0) {
                areaImg.setImagesRes(imgRes);
            } else {
                areaImg.setImagesUrl(imgTopUrl);
            }
        }
    };

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_main;
    }

    @Override
    protected int getBodyView() {
        return R.layout.tab1_fragment;
    }

    @Override
    protected void initView(View v) {
        // tv1 to tv4 are the anchors for the four badges. The fourth is service06, not service04,
        // matching setCostomMsg type 4 and the badgeView4.hide in onClick.
        tv1 = (TextView) v.findViewById(R.id.service01);
        tv2 = (TextView) v.findViewById(R.id.service02);
        tv3 = (TextView) v.findViewById(R.id.service03);
        tv4 = (TextView) v.findViewById(R.id.service06);
        // All nine entries route to onClick, which tells them apart by view id.
        v.findViewById(R.id.service01).setOnClickListener(this);
        v.findViewById(R.id.service02).setOnClickListener(this);
        v.findViewById(R.id.service03).setOnClickListener(this);
        v.findViewById(R.id.service04).setOnClickListener(this);
        v.findViewById(R.id.service05).setOnClickListener(this);
        v.findViewById(R.id.service06).setOnClickListener(this);
        v.findViewById(R.id.service07).setOnClickListener(this);
        v.findViewById(R.id.service08).setOnClickListener(this);
        v.findViewById(R.id.service09).setOnClickListener(this);
        areaTitle = (TextView) v.findViewById(R.id.areaTitle);
        areaImg = (Kanner) v.findViewById(R.id.areaImg);
        img_tab1_main = (ImageView) v.findViewById(R.id.img_tab1_main);
        sc_tab1_main = (ScrollView) v.findViewById(R.id.sc_tab1_main);
        adWyBottonView = (AdWyBottonView) v.findViewById(R.id.adWyBottonView);
        // Badges must be built after tv1 to tv4 are found, since each BadgeView is bound to its
        // TextView.
        initBadgeView1();
        initBadgeView2();
        initBadgeView3();
        initBadgeView4();
        // 注册广播
        registerMessageReceiver();
    }

    // 初始化角标布局
    private void initBadgeView1() {
        // The four init methods apply identical styling; only the target TextView and the badge
        // field differ.
        badgeView1 = new BadgeView(getActivity(), tv1);
        badgeView1.setIncludeFontPadding(false);
        badgeView1.setGravity(Gravity.CENTER);
        badgeView1.setTextSize(8);
        badgeView1.setTextColor(Color.WHITE);
        badgeView1.setBadgeMargin(15);
    }

    // 初始化角标布局
    private void initBadgeView2() {
        badgeView2 = new BadgeView(getActivity(), tv2);
        badgeView2.setIncludeFontPadding(false);
        badgeView2.setGravity(Gravity.CENTER);
        badgeView2.setTextSize(8);
        badgeView2.setTextColor(Color.WHITE);
        badgeView2.setBadgeMargin(15);
    }

    // 初始化角标布局
    private void initBadgeView3() {
        badgeView3 = new BadgeView(getActivity(), tv3);
        badgeView3.setIncludeFontPadding(false);//设置面板角标不包含内边距
        badgeView3.setGravity(Gravity.CENTER);//设置角标位置
        badgeView3.setTextSize(8);//设置字体大小
        badgeView3.setTextColor(Color.WHITE);//设置颜色
        badgeView3.setBadgeMargin(15);//面板和角标边距
    }

    // 初始化角标布局
    private void initBadgeView4() {
        badgeView4 = new BadgeView(getActivity(), tv4);
        badgeView4.setIncludeFontPadding(false);
        badgeView4.setGravity(Gravity.CENTER);
        badgeView4.setTextSize(8);
        badgeView4.setTextColor(Color.WHITE);
        badgeView4.setBadgeMargin(15);
    }

    @Override
    protected boolean isTouchMaskForNetting() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // onDestroy calls stop() on this loader, so it has to exist by then.
        mImageLoaderHm = new ImageLoaderHm<>(getActivity(), 1500);
        // Each of the three requests is matched in onNetEnd by its id string, not by call order.
        getImgTop();
        getChoiceList();
        setName();
        getVillage(sessionId);
    }

    /**
     * Shows img_tab1_main only when the stored user type is "5"; any other value, including null,
     * hides it. Because this runs from onResume, a changed type is applied each time the tab
     * returns.
     */
    private void checkPower() {
        String type = AccountShare.getUserBean(getActivity()).type;
        LogTracker.traceE("类型==" + type);
        if ("5".equals(type)) {
            img_tab1_main.setVisibility(View.VISIBLE);
        } else {
            img_tab1_main.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        checkPower();
        try {
            // The bottom banner is refetched on every resume, and any exception is swallowed so
            // super.onResume still runs.
            adWyBottonView.getAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    /**
     * Null, empty and the literal text "null" are treated alike. In those cases the title becomes
     * INVISIBLE, keeping its layout space, rather than GONE.
     */
    private void setName() {
        String villName = AccountShare.getUserBean(getActivity()).xqName;
        if (villName != null && !"null".equals(villName) && villName.length() > 0) {
            areaTitle.setVisibility(View.VISIBLE);
            areaTitle.setText(villName);
        } else {
            areaTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests community info tagged "getphone"; its reply sets villPhone in onNetEnd.
     */
    private void getVillage(String sessionId) {
        String sessionId1 = AccountShare.getSessionId(getActivity());
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.villageInfo(getActivity(), sessionId1), "getphone", this, false, true);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Each reply is handled only when type is 1. Flag 1 is success, and flag -1 calls
        // Model.updateSessionId and finishes the host activity. Other flags fall back as shown in
        // each branch.
        if ("getphone".equals(id)) {
            if (1 == type) {
                try {
                    String userid = AccountShare.getUserBean(getActivity()).id;
                    // With no logged-in user id the reply is dropped. The early return also skips
                    // super.onNetEnd.
                    if (userid == null) {
                        return;
                    }
                    String json = netResponse.body.toString();
                    JSONObject j = new JSONObject(json);
                    int flag = j.getInt("flag");
                    if (flag == 1) {
                        // getString turns a JSON null into the text "null", so that and an empty
                        // value are both normalised to "". For example,
                        // {"flag":1,"resultObj":{"phone":null}} leaves villPhone as "".
                        villPhone = j.getJSONObject("resultObj").getString("phone");
                        if (villPhone == null || "".equals(villPhone) || "null".equals(villPhone)) {
                            villPhone = "";
                        }
                    } else if (flag == -1) {
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    } else {
                        villPhone = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every getphone reply of type 1, even when parsing threw, because it
                // sits outside the try.
                AppShare.setDsUpdate(getActivity(), false);//设置是否更新电商活动
            }
        }

        if ("choice".equals(id)) {
            if (1 == type) {
                String userid = AccountShare.getUserBean(getActivity()).id;
                // Same early return as the getphone branch, which again skips super.onNetEnd.
                if (userid == null) {
                    return;
                }
                String json = netResponse.body.toString();
                try {
                    JSONObject j = new JSONObject(json);
                    int flag = j.getInt("flag");
                    if (flag == 1) {
                        ChoiceBean cb = ChoiceBean.parseListJson(json);
                        // Appends rather than replaces, so a later "choice" reply adds its entries
                        // to the earlier ones.
                        item.addAll(cb.items);
                    } else if (flag == -1) {
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    } else {
                        // Flags other than 1 and -1 show the server's msg text as a toast.
                        ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if ("imgtop".equals(id)) {
            if (1 == type) {
                String json = netResponse.body.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONArray resultList = jsonObject
                                .getJSONObject("resultObj")
                                .getJSONArray("resultList");
                        // Each element must carry imgUrl. A missing key throws JSONException,
                        // which ends the loop before any message is sent.
                        for (int i = 0; i < resultList.length(); i++) {
                            String imgTopUrl = resultList.getJSONObject(i).getString("imgUrl");
                            imgTopUrlList.add(imgTopUrl);
                            LogTracker.traceE((imgTopUrl + "首页轮播图"));
                        }
                        // The handler runs handleMessage on the looper of the thread that created
                        // the fragment, so the carousel is updated there rather than in this
                        // callback.
                        Message msg = new Message();
                        msg.obj = imgTopUrlList;
                        handler.sendMessage(msg);
                    } else if (flag == -1) {
                        Model.updateSessionId(getActivity(), true);
                        getActivity().finish();
                    } else {
                        ToastManager.getInstance(getActivity()).
                                showText(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for every id, except when a null user id returned early above.
        super.onNetEnd(id, type, netResponse);
    }

    @Override
    public void onDestroy() {
        // Stops the loader created in init.
        mImageLoaderHm.stop();
        super.onDestroy();
    }

    @Override
    protected int getTitleBarType() {
        return 1;
    }

    @Override
    protected boolean onPageBack() {
        // The listener is notified only if one is attached, and the back press is reported as
        // handled either way.
        if (mOnFragmentListener != null) {
            mOnFragmentListener.onFragmentBack(this);
        }
        return true;
    }

    @Override
    protected boolean onPageNext() {
        pageNextComplete();
        return true;
    }

    @Override
    protected void initTitle() {
        setTitleText("物业服务");
    }

    //服务项目
    @Override
    public void onClick(View v) {
        // code stays 0 for any view id not listed. Tapping entries 01, 02, 03 and 06 also hides
        // their badge before the checks run.
        int code = 0;
        switch (v.getId()) {
            case R.id.service01:
                code = 11;
                badgeView1.hide();
                break;
            case R.id.service02:
                code = 12;
                badgeView2.hide();
                break;
            case R.id.service03:
                code = 13;
                badgeView3.hide();
                break;
            case R.id.service04:
                code = 14;
                break;
            case R.id.service05:
                code = 15;
                break;
            case R.id.service06:
                code = 16;
                badgeView4.hide();
                break;
            case R.id.service07:
                code = 17;
                break;
            case R.id.service08:
                code = 18;
                break;
            case R.id.service09:
                code = 19;
                break;
        }
        // Only status "-1" blocks, with a toast. "0" and every other value, including null, go to
        // startService.
        if (Model.checkLogin(Tab1Fragment.this, code)) {
            String us = AccountShare.getFiled(getActivity(), "status");
            if ("0".equals(us)) {
                startService(code);
            } else if ("-1".equals(us)) {
                ToastManager.getInstance(getActivity()).showText("您的身份审核未通过，暂时无法使用物业服务");
            } else {
                startService(code);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void startService(int id) {
        // Rebuilds the membership data from all "choice" entries received so far before matching.
        for (int i = 0; i < item.size(); i++) {
            Code.add(item.get(i).code);
        }
        // Each code maps to one paused-service key and one page. For example, code 14 shows a
        // toast when "wyjf" is paused and otherwise opens ListPaymentFragement. Code 0 matches no
        // case and does nothing.
        switch (id) {
            case 11:
                if (Code.contains("kdds")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListDsFragment.class.getName());
                break;
            case 12:
                if (Code.contains("wxts")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListWxFragment.class.getName());
                break;
            case 13:
                if (Code.contains("wytz")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListNoticeFragment.class.getName());
                break;
            case 14:
                if (Code.contains("wyjf")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListPaymentFragement.class.getName());
                break;
            case 15:
                if (Code.contains("wydt")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListDtaiFragment.class.getName());
                break;
            case 16:
                if (Code.contains("kdjj")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListJiJianFragment.class.getName());
                break;
            case 17:
                if (Code.contains("fwzs")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ZuShouFragment.class.getName());
                break;
            case 18:
                if (Code.contains("lxwy")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                // Dials only when villPhone holds a number. It is "" before the getphone reply
                // arrives, or when that reply failed or had no phone.
                if (!"".equals(villPhone) && !"null".equals(villPhone) && (villPhone != null)) {
                    ContactUtil.toPhone(getActivity(), villPhone);
                } else {
                    ToastManager.getInstance(getActivity()).showText("尚未开通电话服务");
                }
                break;
            case 19:
                if (Code.contains("jss")) {
                    ToastManager.getInstance(getActivity()).showText("小区暂未开放此功能");
                    return;
                }
                Model.startNextAct(getActivity(), ListCarryFragment.class.getName());
                break;
        }
    }

    private void getChoiceList() {
        // Asks for the paused services of the department id from AccountShare, with the reply
        // tagged "choice".
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.StopService(getActivity(), AccountShare.getDepid(getActivity())), "choice", this);
    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast action the receiver listens for. The KEY_ constants name its intent extras.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public String msg;

    /**
     * Called from initView, so a new receiver is registered on the activity every time the view is
     * built. It is unregistered again in onDestroyView.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A priority of 1000 only affects the delivery order of ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        Tab1Fragment.this.getActivity().registerReceiver(mMessageReceiver, filter);

    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: extras {"type":"2"} parses to 2, and setCostomMsg then shows badgeView2 on
            // service02.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                try {
                    // A missing or non-JSON extras value, or one without "type", is caught here. A
                    // non-numeric type makes parseInt throw NumberFormatException, which is
                    // caught below.
                    String type = new JSONObject(extras).getString("type");
                    int msg = Integer.parseInt(type);
                    setCostomMsg(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Maps push types to badges: 1 to service03, 2 to service02, 3 to service01 and 4 to
     * service06. Any other number is ignored.
     */
    private void setCostomMsg(int msg) {
        switch (msg) {
            case 1:
                badgeView3.show();
                break;
            case 2:
                badgeView2.show();
                break;
            case 3:
                badgeView1.show();
                break;
            case 4:
                badgeView4.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The null check stops a second unregister of the same receiver. Clearing the field lets
        // the next initView register a fresh one.
        if (mMessageReceiver != null) {
            getActivity().unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Requests banner URLs tagged "imgtop"; the reply is parsed in onNetEnd and passed on to the
     * handler.
     */
    private void getImgTop() {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.getImgTop(getActivity()), "imgtop", this);
    }

}
