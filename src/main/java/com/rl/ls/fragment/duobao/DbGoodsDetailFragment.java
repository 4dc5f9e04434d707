/*
 * Shows the detail screen of one period of an item (identified by qhid) in one of three header
 * states picked by the int "status" extra: 0, 1 or 2, each showing its own header block. init
 * reads the extras, sets up pull-to-refresh and load-more, and sends tagged requests
 * ("goodsdetail" always, "luckyNums" only for status 2). All replies come back through onNetEnd,
 * which branches on the tag string and on the reply's own "flag". The "goodsdetail" reply fills
 * shared fields (dbgd, qhid, detail, the ssc values, goodsId) that onClick later reads to build
 * its intents. onResume reacts to a purchase result kept in AccountShare.
 */
package com.rl.ls.fragment.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.countdownview.CountdownView;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.dialog.AlertDialog;
import com.rl.ls.xlistview.XListView;
import com.rl.tools.DeviceUtil;
import com.rl.tools.ToastManager;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.ui.abs.AbsTitleNetFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购的所有关于商品详情的页面(未开奖，即将开奖，已经开奖)三种状态
 */
public class DbGoodsDetailFragment extends AbsTitleNetFragment implements View.OnClickListener {
    /**
     * List that holds the participation records; the inflated db_head_detail layout is added to it
     * as a header, so the pager and all three state blocks scroll with the records.
     */
    private XListView lv_good_detail;// 商品的控件
    /**
     * Created in initView and stopped in onDestroy; it loads the header pictures, the winner
     * avatar and, through the adapter, the record images.
     */
    private ImageLoaderHm<View> mImageLoaderHm;
    private ViewPager mViewPager;
    private RlPageIndicatorView mPageIndicatorView;
    private ViewPagerAdpter mViewPagerAdpter;
    private TextView tv_tip_detail;//新一期或下架提示
    private Button btn_tip_detail;//前往新一期
    private DbLJGMView dbLJGMView;//立即购买布局
    private TextView txt_buy_tip;//购买记录提示
    /**
     * The same list instance is handed to ViewPagerAdpter in initView; setPicTop replaces its
     * contents in place instead of reassigning the field, then notifies the adapter.
     */
    private ArrayList<View> imageList = new ArrayList<>();
    //获取头部控件的对象
    private TextView tv_detail_title;
    private TextView tv_detail_qihao;//期号
    private TextView tv_detail_shengyu;//剩余
    private TextView tv_detail_zongxu;//总需
    private TextView tv_detail_qihao_jx;//即将开奖期号
    private TextView tv_detail_qihao_yjx;//已开奖期号
    private CountdownView cv_detail_jx;//开奖倒计时
    private TextView tv_detail_name_yjx;//开奖者的名字
    private TextView tv_detail_userid_yjx;//开奖着用户id
    private TextView tv_detail_cynum_yjx;//参与人次
    private TextView tv_detail_cynum_yjx_zj;//中奖者参与人次
    private TextView tv_detail_dbnum_yjx;//我的抵宝号码
    private TextView tv_detail_time_yjx;//开奖时间
    private TextView tv_detail_luckynum_yjx;//幸运号码
    private TextView tv_detail_ip_yjx;//IP(地区)
    private ImageView iv_detail_pic_yjx;//头像
    private LinearLayout ll_detail_dbz;//抵宝中
    private LinearLayout ll_detail_jx;//即将开奖
    private LinearLayout ll_detail_yjx;//已经开奖
    private LinearLayout ll_tip_detail;//新一期或下架提示
    private LinearLayout ll_buy_tip;//购买记录提示
    private ProgressBar pb_detail_jindu;//总需剩余进度条
    /**
     * Starts as the "qhid" intent extra; the "goodsdetail" reply overwrites it with the id of its
     * first period, and every later request and jump intent uses that value.
     */
    private String qhid;
    private String detail;//图文详情的地址
    /**
     * Used only to format the winning period's finishTime, read as epoch milliseconds, in the
     * device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * These four values are copied from the first period of the detail reply and forwarded
     * unchanged to DbJSXQFragment; they stay null until that reply arrives.
     */
    private String sscQh;
    private String sscNum;
    private String numbA;
    private String luckyNum;
    /**
     * Copied from the detail reply; it keys both the past-results screen and the "goodsdetailnew"
     * lookup.
     */
    private String goodsId;
    private DbCYJLAdapter dbcyjlAdapter;//参与记录
    /**
     * Page index for the records request. Load-more counts up from 0 (first call asks for page 1);
     * refresh sets it to 1000 for its own request and then back to 0. The empty-page toast in
     * onNetEnd is shown only while it is below 1000.
     */
    private int pageNum = 0;
    /**
     * Parsed detail reply; null until the first successful "goodsdetail" reply. The buy button
     * reads its first period directly.
     */
    private DbGoodsDetailBean dbgd;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_normal_txt;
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
    }

    @Override
    protected int getBodyView() {
        return R.layout.db_detail_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    /**
     * Builds the header from db_head_detail and looks up all header widgets on it, while the tip
     * bar, tip button and buy panel are looked up on mBody. Every field set here is used later by
     * init, onClick and onNetEnd, so this must run first.
     */
    @Override
    protected void initView(View mBody) {
        mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
        // Inflated with no parent, so it carries no layout params from a container until the list
        // adds it as a header.
        View layoutHead = getActivity().getLayoutInflater().inflate(R.layout.db_head_detail, null);
        lv_good_detail = (XListView) mBody.findViewById(R.id.lv_good_detail);
        lv_good_detail.setPullLoadEnable(true);//加载更多
        lv_good_detail.setPullRefreshEnable(true);//下拉刷新
        dbcyjlAdapter = new DbCYJLAdapter(getActivity(), mImageLoaderHm);
        lv_good_detail.setAdapter(dbcyjlAdapter);
        lv_good_detail.addHeaderView(layoutHead);
        mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
        // Setting the pager height to the screen width makes the picture area square, e.g. a
        // 1080-pixel-wide screen gives a 1080×1080 pager. The cast holds only while the pager's
        // parent in the header layout is a RelativeLayout.
        int width = DeviceUtil.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewPager
                .getLayoutParams();
        linearParams.height = width;
        mViewPager.setLayoutParams(linearParams);
        mViewPagerAdpter = new ViewPagerAdpter(imageList, getActivity());
        mViewPager.setAdapter(mViewPagerAdpter);
        // Keeps the dot indicator in step with the pager's current page.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
        mPageIndicatorView = (RlPageIndicatorView) layoutHead.findViewById(R.id.pageIndicatorView);
        tv_tip_detail = (TextView) mBody.findViewById(R.id.tv_tip_detail);
        btn_tip_detail = (Button) mBody.findViewById(R.id.btn_tip_detail);
        dbLJGMView = (DbLJGMView) mBody.findViewById(R.id.view_ljgm_detail);
        ll_tip_detail = (LinearLayout) mBody.findViewById(R.id.ll_tip_detail);
        layoutHead.findViewById(R.id.btn_goumai_detail).setOnClickListener(this);
        layoutHead.findViewById(R.id.tv_detail_twxq).setOnClickListener(this);
        layoutHead.findViewById(R.id.iv_detail_back).setOnClickListener(this);
        layoutHead.findViewById(R.id.tv_detail_wqjx).setOnClickListener(this);
        layoutHead.findViewById(R.id.tv_detail_sdfx).setOnClickListener(this);
        layoutHead.findViewById(R.id.btn_detail_jsxq_jx).setOnClickListener(this);
        layoutHead.findViewById(R.id.btn_detail_jsxq_yjx).setOnClickListener(this);
        layoutHead.findViewById(R.id.tv_detail_twxq).setOnClickListener(this);
        //抵宝中
        ll_detail_dbz = (LinearLayout) layoutHead.findViewById(R.id.ll_detail_dbz);
        tv_detail_title = (TextView) layoutHead.findViewById(R.id.tv_detail_title);
        tv_detail_qihao = (TextView) layoutHead.findViewById(R.id.tv_detail_qihao);
        pb_detail_jindu = (ProgressBar) layoutHead.findViewById(R.id.pb_detail_jindu);
        tv_detail_zongxu = (TextView) layoutHead.findViewById(R.id.tv_detail_zongxu);
        tv_detail_shengyu = (TextView) layoutHead.findViewById(R.id.tv_detail_shengyu);
        //即将开奖
        ll_detail_jx = (LinearLayout) layoutHead.findViewById(R.id.ll_detail_jx);
        tv_detail_qihao_jx = (TextView) layoutHead.findViewById(R.id.tv_detail_qihao_jx);
        cv_detail_jx = (CountdownView) layoutHead.findViewById(R.id.cv_detail_jx);
        //已经开奖
        ll_detail_yjx = (LinearLayout) layoutHead.findViewById(R.id.ll_detail_yjx);
        iv_detail_pic_yjx = (ImageView) layoutHead.findViewById(R.id.iv_detail_pic_yjx);
        tv_detail_name_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_name_yjx);
        tv_detail_userid_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_userid_yjx);
        tv_detail_qihao_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_qihao_yjx);
        tv_detail_cynum_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_cynum_yjx);
        tv_detail_cynum_yjx_zj = (TextView) layoutHead.findViewById(R.id.tv_detail_cynum_yjx_zj);
        tv_detail_dbnum_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_dbnum_yjx);
        tv_detail_time_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_time_yjx);
        tv_detail_luckynum_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_luckynum_yjx);
        tv_detail_ip_yjx = (TextView) layoutHead.findViewById(R.id.tv_detail_ip_yjx);
        //购买记录的提示
        ll_buy_tip = (LinearLayout) layoutHead.findViewById(R.id.ll_buy_tip);
        txt_buy_tip=(TextView)layoutHead.findViewById(R.id.txt_buy_tip);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle b = getActivity().getIntent().getExtras();
        qhid = b.getString("qhid");
        int status = b.getInt("status");
        /**
         * 下拉刷新加载更多的监听  主要用于参与纪律界面的数据
         */
        lv_good_detail.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the adapter, requests page 1000 with the marker value, then
                // resets the counter so the next load-more asks for page 1 again.
                pageNum = 1000;
                dbcyjlAdapter.clear();
                getCYJL(pageNum);
                lv_good_detail.stopRefresh();
                pageNum = 0;
            }

            @Override
            public void onLoadMore() {
                // Example: after two load-mores the counter is 2 and page 2 of 10 records is
                // requested.
                pageNum += 1;
                getCYJL(pageNum);
                lv_good_detail.stopLoadMore();
            }
        });
        /**
         * 改变三种状态
         */
        switch (status) {
            case 0:
                ll_detail_dbz.setVisibility(View.VISIBLE);
                ll_detail_jx.setVisibility(View.GONE);
                ll_detail_yjx.setVisibility(View.GONE);
                break;
            case 1:
                ll_detail_jx.setVisibility(View.VISIBLE);
                ll_detail_dbz.setVisibility(View.GONE);
                ll_detail_yjx.setVisibility(View.GONE);
                break;

            case 2:
                ll_detail_yjx.setVisibility(View.VISIBLE);
                ll_detail_dbz.setVisibility(View.GONE);
                ll_detail_jx.setVisibility(View.GONE);
                // The viewer's own count and numbers are fetched only in the finished state, the
                // only one that shows them.
                RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
                        MyNetRequestConfig.DBluckyNums(getActivity(), qhid), "luckyNums",
                        this);
                break;
        }

        // Sent for every status; its reply fills all three blocks, and the visibility set above
        // decides which one shows.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
                MyNetRequestConfig.DBGoodsDetail(getActivity(), qhid), "goodsdetail",
                this);
        super.init(savedInstanceState);
    }

    /**
     * 网络请求参与纪律
     *
     * @param pageNum
     */
    public void getCYJL(int pageNum) {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
                MyNetRequestConfig.DBCYJLList(getActivity(), qhid, pageNum, 10),
                "loadMore", this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both calculation-detail buttons send the same five extras taken from the last detail
            // reply, so before that reply they carry nulls.
            case R.id.btn_detail_jsxq_yjx:// 跳转到计算详情页面
                Intent jsxqy = new Intent(getActivity(), StubActivity.class);
                jsxqy.putExtra("fragment", DbJSXQFragment.class.getName());
                jsxqy.putExtra("qhid", qhid);
                jsxqy.putExtra("numbA", numbA);
                jsxqy.putExtra("sscNum", sscNum);
                jsxqy.putExtra("sscQh", sscQh);
                jsxqy.putExtra("luckyNum", luckyNum);
                getActivity().startActivity(jsxqy);
                break;
            case R.id.btn_detail_jsxq_jx:
                Intent jsxq = new Intent(getActivity(), StubActivity.class);
                jsxq.putExtra("fragment", DbJSXQFragment.class.getName());
                jsxq.putExtra("qhid", qhid);
                jsxq.putExtra("numbA", numbA);
                jsxq.putExtra("sscNum", sscNum);
                jsxq.putExtra("sscQh", sscQh);
                jsxq.putExtra("luckyNum", luckyNum);
                getActivity().startActivity(jsxq);
                break;
            case R.id.btn_goumai_detail:// 跳转到立即购买
                // Without a stored session id a dialog is shown instead, and its button opens the
                // login screen.
                String sessionId = AccountShare.getSessionId(getActivity());
                if (StringUtils.isEmpty(sessionId)) {
                    new AlertDialog(getActivity()).builder().setMsg("请登录后操作~")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Model.startNextAct(getActivity(),
                                            LoginFragment.class.getName());
                                }
                            }).show();
                } else {
                    // The panel's stock is what is left of the first period, e.g. numb 100 and
                    // schedule 37 give 63. It needs dbgd with at least one period, i.e. a detail
                    // reply received earlier.
                    dbLJGMView.setInventoryNum(dbgd.qhs.get(0).numb - dbgd.qhs.get(0).schedule);
                    dbLJGMView.setPrice(dbgd.unitPrise);
                    dbLJGMView.setVisibility(View.VISIBLE);
                    dbLJGMView.setqhId(dbgd.qhs.get(0).id);
                }
                break;
            case R.id.tv_detail_twxq:// 跳转至图文详情的页面
                Intent twxq = new Intent(getActivity(), StubActivity.class);
                twxq.putExtra("fragment", WebFragment.class.getName());
                // Passes the address taken from the detail reply's "detail" field to WebFragment
                // under "data".
                twxq.putExtra("data", detail);
                getActivity().startActivity(twxq);
                break;
            case R.id.tv_detail_wqjx:// 跳转至往期揭晓
                Intent wqjx = new Intent(getActivity(), StubActivity.class);
                wqjx.putExtra("fragment", DbWQJXFragment.class.getName());
                wqjx.putExtra("goodsId", goodsId);
                getActivity().startActivity(wqjx);
                break;
            case R.id.tv_detail_sdfx:// 跳转至晒单分享
                Intent sdfx = new Intent(getActivity(), StubActivity.class);
                sdfx.putExtra("fragment", ListDbShaiDanFragment.class.getName());
                getActivity().startActivity(sdfx);
                break;
            case R.id.iv_detail_back:// 返回
                // Closes the hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * 页面调整时 对应的事件
     */
    public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            mPageIndicatorView.setPosition(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // 数据请求的方法
    @Override
    public void onNetEnd(String what, int flag, NetResponse response) {
        /**
         * 商品详情接口
         */
        if ("goodsdetail".equals(what) && 1 == flag) {
            if(response==null){
                return;
            }
            String data = response.body.toString();
            if (StringUtils.isNotEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.getInt("flag");
                    if (status == 1) {
                        // The bean is built from the full reply text, and every header value below
                        // comes from its first period, qhs.get(0); an empty period list would stop
                        // here.
                        dbgd = DbGoodsDetailBean.parseJson(data);
                        qhid = dbgd.qhs.get(0).id;
                        detail = dbgd.detail;
                        sscQh = dbgd.qhs.get(0).sscQh;
                        sscNum = dbgd.qhs.get(0).sscNum;
                        numbA = dbgd.qhs.get(0).numbA;
                        luckyNum = dbgd.qhs.get(0).luckyNum;
                        goodsId = dbgd.qhs.get(0).goodsId;
                        setPicTop(dbgd.pics);
                        tv_detail_title.setText(dbgd.title);
                        tv_detail_qihao.setText(dbgd.qhs.get(0).issue);
                        int numb = dbgd.qhs.get(0).numb;
                        int schedule = dbgd.qhs.get(0).schedule;
                        // Remaining count = total needed minus sold; the progress bar uses the
                        // total as max and the sold count as progress, e.g. 100 and 37 show 37%
                        // filled and "剩余63".
                        int sy = numb - schedule;
                        tv_detail_zongxu.setText("总需" + numb);
                        tv_detail_shengyu.setText("剩余" + sy);
                        pb_detail_jindu.setMax(dbgd.qhs.get(0).numb);
                        pb_detail_jindu.setProgress(dbgd.qhs.get(0).schedule);
                        tv_detail_qihao_jx.setText(dbgd.qhs.get(0).issue);
                        long currentTime = System.currentTimeMillis();
                        long endTime = dbgd.qhs.get(0).endTime;
                        // Time left counts down to 600000 ms (10 minutes) after the period's
                        // endTime. Example: endTime 4 minutes ago leaves 600000 − 240000 = 360000
                        // ms, i.e. 6 minutes.
                        long longTime = 600000 - (currentTime - endTime);
                        cv_detail_jx.start(longTime);
                        // When the loader reports false the default avatar is set, so the view
                        // never keeps a stale image.
                        if (!mImageLoaderHm.DisplayImage(dbgd.qhs.get(0).url,
                                iv_detail_pic_yjx, false)) {
                            iv_detail_pic_yjx
                                    .setImageResource(R.drawable.pic_head_no);
                        }
                        tv_detail_name_yjx.setText(dbgd.qhs.get(0).nickname);
                        tv_detail_userid_yjx.setText(dbgd.qhs.get(0).userid);
                        tv_detail_qihao_yjx.setText(dbgd.qhs.get(0).issue);
                        tv_detail_cynum_yjx_zj.setText(dbgd.qhs.get(0).buyNum);
                        long time = dbgd.qhs.get(0).finishTime;
                        Date date = new Date(time);
                        String formatTime = format.format(date);
                        tv_detail_time_yjx.setText(formatTime);
                        tv_detail_luckynum_yjx.setText(dbgd.qhs.get(0).luckyNum);
                        if (StringUtils.isNotEmpty(dbgd.qhs.get(0).ip)) {
                            // Shows "(city" + "ip:" + address + ")"; without an IP the
                            // region-unknown text is shown instead.
                            String ip = "("+dbgd.qhs.get(0).ipCity + "ip:" + dbgd.qhs.get(0).ip+")";
                            tv_detail_ip_yjx.setText(ip);
                        } else {
                            tv_detail_ip_yjx.setText("(地区未识别)");
                        }
                        // A period status above 0 shows the tip bar and asks for the newest period
                        // of the same goodsId; its reply decides the tip text and whether the jump
                        // button appears.
                        if (dbgd.qhs.get(0).status > 0) {
                            ll_tip_detail.setVisibility(View.VISIBLE);
                            RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.DB,
                                    MyNetRequestConfig.DBGoodsDetailNew(getActivity(), goodsId), "goodsdetailnew",
                                    this);
                        } else {
                            ll_tip_detail.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 参与纪律获取自己购买数量和幸运号码
        if ("luckyNums".equals(what) && 1 == flag) {
            if(response==null){
                return;
            }
            String data = response.body.toString();
            if (StringUtils.isNotEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.getInt("flag");
                    if (status == 1) {
                        JSONObject resultObj = json.getJSONObject("resultObj");
                        String totalNum = resultObj.getString("totalNum");
                        String luckyNums = resultObj.getString("luckyNums");
                        ll_buy_tip.setVisibility(View.VISIBLE);
                        txt_buy_tip.setVisibility(View.GONE);
                        tv_detail_cynum_yjx.setText(totalNum + "");
                        tv_detail_dbnum_yjx.setText(luckyNums);
                    } else {
                        ll_buy_tip.setVisibility(View.GONE);
                        txt_buy_tip.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // 查询是否下架
        if ("goodsdetailnew".equals(what) && 1 == flag) {
            if(response==null){
                return;
            }
            String data = response.body.toString();
            if (StringUtils.isNotEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.getInt("flag");
                    if (status == 1) {
                        JSONObject jsonObject = json.getJSONObject("resultObj");
                        if (jsonObject != null) {
                            DbGoodsDetailBean dbgdn = DbGoodsDetailBean.parseJson(data);
                            // This local qhid shadows the field; both values are final so the
                            // click listener below can capture them.
                            final String qhid = dbgdn.qhs.get(0).id;
                            final int status1 = dbgdn.status;
                            if (StringUtils.isNotEmpty(qhid)) {
                                tv_tip_detail.setText("新一期火热进行中");
                                btn_tip_detail.setVisibility(View.VISIBLE);
                                btn_tip_detail.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(getActivity(), StubActivity.class);
                                        i.putExtra("fragment", DbGoodsDetailFragment.class.getName());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("qhid", qhid);
                                        // The new screen gets the reply's top-level status as its
                                        // header state, and finishing this activity keeps only one
                                        // detail screen on the back stack.
                                        bundle.putInt("status", status1);
                                        i.putExtras(bundle);
                                        getActivity().startActivity(i);
                                        getActivity().finish();
                                    }
                                });
                            } else {
                                tv_tip_detail.setText("该商品已下架");
                                btn_tip_detail.setVisibility(View.GONE);
                            }

                        } else {
                            tv_tip_detail.setText("该商品已下架");
                            btn_tip_detail.setVisibility(View.GONE);
                        }
                    } else {
                        tv_tip_detail.setText("该商品已下架");
                        btn_tip_detail.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // 获取参与纪律
        if ("loadMore".equals(what) && 1 == flag) {
            if(response==null){
                return;
            }
            String data = response.body.toString();
            if (StringUtils.isNotEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.getInt("flag");
                    if (status == 1) {
                        DbCYJLBean dbCY = DbCYJLBean.parseJson(data);
                        if (dbCY.items.size() == 0 && pageNum < 1000) {
                            ToastManager.getInstance(getActivity()).showText("已经到底啦~~~");
                        }
                        dbcyjlAdapter.addData(dbCY.items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Runs after every tag branch, so the base class sees each reply that did not return early
        // above.
        super.onNetEnd(what, flag, response);
    }


    /**
     * 顶上的滑动图片的获取
     */
    private void setPicTop(ArrayList<DbGoodsDetailBean.Pics> pic) {
        ArrayList<View> imageIdListOne = new ArrayList<>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (pic != null && pic.size() > 0) {
            for (int i = 0; i <pic.size() ;i++) {
                View layout = inflater.inflate(R.layout.item_db_detail, null);
                ImageView mImg = (ImageView) layout
                        .findViewById(R.id.iv_page_goodsdetail);
                String url = pic.get(i).gUrl;
                // A null url leaves the layout's own image; a failed load sets the fallback
                // picture.
                if (null != url) {
                    if (!mImageLoaderHm.DisplayImage(url, mImg,
                            false)) {
                        mImg.setImageResource(R.drawable.pic_no02);
                    }
                }
                imageIdListOne.add(layout);
            }
        }
        // The indicator gets the new page count before the adapter is told its list changed.
        mPageIndicatorView.setCount(imageIdListOne.size());

        imageList.clear();
        imageList.addAll(imageIdListOne);
        mViewPagerAdpter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        String isSuccess = AccountShare.getLast(getActivity());
        if("success".equals(isSuccess)){
            AccountShare.setLast(getActivity(),"normal");
            dbLJGMView.setVisibility(View.GONE);
        }else if("cancel".equals(isSuccess)||"fail".equals(isSuccess)){
            Intent i = new Intent(getActivity(), StubActivity.class);
            i.putExtra("fragment", ListDbBuyNotesFragment.class.getName());
            getActivity().startActivity(i);
            AccountShare.setLast(getActivity(),"normal");
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Stops the loader before the base class tears down.
        mImageLoaderHm.stop();
        super.onDestroy();
    }
}
