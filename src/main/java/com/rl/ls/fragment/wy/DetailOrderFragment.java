/*
 * Shows one property-fee bill and lets the user pay it from their account balance, or top up the
 * shortfall first. init reads the bill id from the hosting activity's intent and sends a "balance"
 * request and a "costDetail" request. Every reply comes back through onNetEnd, keyed by its
 * request id. The balance reply stores yu; the detail reply stores bill and compares the two to
 * show either the confirm-payment row or the recharge row, keeping chajia for the recharge screen.
 * A "con" request pays the bill, and a local broadcast received after a successful payment
 * re-requests the detail so the shown status refreshes.
 */
package com.rl.ls.fragment.wy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CostListBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the confirm, charge and amount views and as the network callback
 * for every request it sends, so onNetEnd must tell replies apart by their request id.
 */
public class DetailOrderFragment extends AbsTitleNetFragment implements View.OnClickListener {
    private TextView confirm;
    private TextView charge;
    private TextView star_time;
    private TextView end_time;
    private TextView pay_time;
    private TextView pay_numb;
    private TextView pay_over;
    private TextView pay_type;
    private TextView amount;

    LinearLayout qr_lay;//确认缴费
    LinearLayout cz_lay;//充值

    private double bill;//账单
    private double yu;//余额
    private double chajia;//差价
    /**
     * Set once a detail reply has been parsed; a later balance reply reads it to fetch the detail
     * again, so the bill-versus-balance comparison is redone with the fresh balance.
     */
    private boolean costLoaded;

    private String id;//账单id
    private String userid;
    private String sta;

    /**
     * Shows the bill's remark as HTML; nulled in onDestroy, so setWebData does nothing for replies
     * that arrive after that.
     */
    private WebView cWebView;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_wy;
    }

    @Override
    protected int getBodyView() {
        return R.layout.order_details_fragment;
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
        setTitleText("物业缴费");
    }

    @Override
    protected void initView(View v) {
        confirm = (TextView) v.findViewById(R.id.confirm);
        charge = (TextView) v.findViewById(R.id.charge);
        qr_lay = (LinearLayout) v.findViewById(R.id.qr_lay);
        cz_lay = (LinearLayout) v.findViewById(R.id.cz_lay);
        star_time = (TextView) v.findViewById(R.id.star_time);
        end_time = (TextView) v.findViewById(R.id.end_time);
        pay_time = (TextView) v.findViewById(R.id.pay_time);
        pay_numb = (TextView) v.findViewById(R.id.pay_numb);
        pay_over = (TextView) v.findViewById(R.id.pay_over);
        pay_type = (TextView) v.findViewById(R.id.pay_type);
        amount = (TextView) v.findViewById(R.id.amount);

        cWebView = (WebView) v.findViewById(R.id.cWebView);
        cWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is enabled for the remark page that setWebData loads into this view.
        cWebView.getSettings().setJavaScriptEnabled(true);
        charge.setOnClickListener(this);
        confirm.setOnClickListener(this);
        amount.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The user id comes from the stored account and the bill id from the launching intent's
        // "id" extra; both are read before the requests below, which pass them on.
        userid = AccountShare.getUserBean(getActivity()).id;
        id = getActivity().getIntent().getStringExtra("id");
        sta = getActivity().getIntent().getStringExtra("sta");
        // Replies arrive in onNetEnd under the ids "balance" and "costDetail".
        balance(userid);
        costDetail(id);
        // A registration failure is only logged; the page still works, but it will not refresh
        // itself after a payment.
        try {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter(getString(R.string.fragment_alipay_success_finish));
            localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求账单详情
     */
    private void costDetail(String costId) {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig
                .costDetail(getActivity(), costId), "costDetail", this);
    }

    /**
     * 个人余额
     */
    private void balance(String userid) {
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.balance
                (getActivity(), userid, UtilsGetSbid.getSbId(getActivity())), "balance", this);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Each branch handles only replies of type 1; every reply, whatever its id or type, is
        // still passed to the superclass at the end.
        if ("balance".equals(id)) {
            if (1 == type) {
                String json = netResponse.body.toString();
                try {
                    JSONObject j = new JSONObject(json);
                    JSONObject js = j.getJSONObject("resultObj");
                    yu = js.getDouble("account");
                    // A whole balance is shown without a fraction, so 100.0 displays as "100" and
                    // 100.5 as "100.5".
                    if (yu % 1 == 0) {
                        int s = (int) yu;
                        pay_over.setText(s + "");
                    } else {
                        pay_over.setText(yu + "");
                    }
                    // If a detail reply was already handled, its row choice used the previous
                    // balance, which starts at 0, so the detail is requested again to redo it with
                    // this value.
                    if (costLoaded) {
                        costDetail(this.id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("costDetail".equals(id)) {
            if (1 == type) {
                String json = netResponse.body.toString();
                try {
                    CostListBean.Cost cost = CostListBean.parseJsonToCOst(json);
                    // Start, end and pay times arrive as millisecond timestamps held in strings,
                    // or as the text "null" when absent, which is shown as "time unknown".
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
                    String st = cost.startTime;
                    String et = cost.endTime;
                    String pt = cost.payTime;
                    if (!"null".equals(st)) {
                        Date date = new Date(Long.parseLong(st));
                        String t1 = format.format(date);
                        star_time.setText(t1 + "");
                    } else {
                        star_time.setText("时间未知");
                    }
                    if (!"null".equals(et)) {
                        Date date = new Date(Long.parseLong(et));
                        String t2 = format.format(date);
                        end_time.setText(t2 + "");
                    } else {
                        end_time.setText("时间未知");
                    }
                    if (!"null".equals(pt)) {
                        Date date = new Date(Long.parseLong(pt));
                        String t3 = format.format(date);
                        pay_time.setText(t3 + "");
                    } else {
                        pay_time.setText("时间未知");
                    }
                    // The bill is shown as the raw double, so 120.5 displays as "120.5" and 120 as
                    // "120.0".
                    bill = cost.price;
                    costLoaded = true;
                    pay_numb.setText(bill + "");
                    String num = cost.status;
                    LogTracker.traceE("传过来的余额" + yu);
                    // Status "1" means paid and hides both action rows; "-1" means in arrears and
                    // any other value means unpaid, and in both of those cases one row is picked
                    // by comparing bill with balance.
                    if ("1".equals(num)) {
                        pay_type.setText("已缴费");
                        pay_type.setTextColor(getActivity().getResources().getColor(R.color.green));
                        LogTracker.traceE("账单" + bill + "-----" + "余额" + yu);
                        qr_lay.setVisibility(View.GONE);
                        cz_lay.setVisibility(View.GONE);
                    } else if ("-1".equals(num)) {
                        pay_type.setText("已欠费");
                        pay_type.setTextColor(getActivity().getResources().getColor(R.color.red));
                        LogTracker.traceE("账单" + bill + "-----" + "余额" + yu);
                        // Both requests are sent back to back in init; if "costDetail" returns
                        // before "balance", the detail is requested again once the balance is known.
                        if (bill >= yu) {
                            chajia = bill - yu;
                            // Paying needs at least the whole balance here, so only the recharge
                            // row is offered, and its button forwards chajia.
                            qr_lay.setVisibility(View.GONE);
                            cz_lay.setVisibility(View.VISIBLE);
                        } else {
                            // A balance larger than the bill allows direct payment; for example,
                            // bill 80 and balance 100 show only the confirm row.
                            qr_lay.setVisibility(View.VISIBLE);
                            cz_lay.setVisibility(View.GONE);
                        }
                    } else {
                        pay_type.setText("未缴费");
                        pay_type.setTextColor(getActivity().getResources().getColor(R.color.yellow));
                        LogTracker.traceE("账单" + bill + "-----" + "余额" + yu);
                        if (bill >= yu) {
                            // The shortfall the charge button sends, e.g. bill 120.5 and balance
                            // 100.0 give 20.5.
                            chajia = bill - yu;
                            LogTracker.traceE("差价" + chajia);
                            qr_lay.setVisibility(View.GONE);
                            cz_lay.setVisibility(View.VISIBLE);
                        } else {
                            // Same choice as for an overdue bill: a balance above the bill shows
                            // the confirm row instead of the recharge row.
                            qr_lay.setVisibility(View.VISIBLE);
                            cz_lay.setVisibility(View.GONE);
                        }
                    }
                    // The remark is rendered only when it has real content; null, the text "null"
                    // and an empty string leave the web view as laid out.
                    String r = cost.remark;
                    if (r != null && !"null".equals(r) && !"".equals(r)) {
                        setWebData(cost.remark);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("con".equals(id)) {
            if (1 == type) {
                String json = netResponse.body.toString();
                try {
                    JSONObject j = new JSONObject(json);
                    // flag 1 shows a success toast, sets the stored conUpdate flag to true and
                    // closes this screen; any other flag shows the server's msg text instead.
                    int flag = j.getInt("flag");
                    String info = j.getString("msg");
                    if (flag == 1) {
                        ToastManager.getInstance(getActivity()).showText("缴费成功");
                        AppShare.setconUpdate(getActivity(), true);
                        getActivity().finish();
                    } else {
                        ToastManager.getInstance(getActivity()).showText(info + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onNetEnd(id, type, netResponse);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            con();
        } else if (v.getId() == R.id.charge) {
            // Opens the recharge confirmation screen inside StubActivity, passing the shortfall as
            // text together with the bill id.
            Intent intent = new Intent(getActivity(), StubActivity.class);
            intent.putExtra("fragment", ChargeConfirmFragment.class.getName());
            intent.putExtra("price", chajia + "");
            intent.putExtra("id", id);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.amount) {
            // Opens the detail info screen for the same bill id, also hosted in StubActivity.
            Intent i = new Intent(getActivity(), StubActivity.class);
            i.putExtra("fragment", WyDetailsInfoFragment.class.getName());
            i.putExtra("id", id);
            getActivity().startActivity(i);

        }
    }


    /**
     * 确认缴费
     */
    private void con() {
        // The reply comes back to onNetEnd under the id "con".
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.con
                (getActivity(), id), "con", this);
    }

    /**
     * Puts the remark in place of the {content} placeholder in the order.html asset, loads the
     * result as UTF-8 HTML with no base URL, then makes the web view visible.
     */
    private void setWebData(String result) {
        if (cWebView != null) {
            String content = result;
            LogTracker.traceE("html内容==" + content);
            // A null remark becomes a single space so replace still has text to insert.
            if (result == null) {
                content = " ";
            }
            String htmlString = openAssetsFile("order.html").replace("{content}", content);
            cWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            cWebView.setVisibility(View.VISIBLE);
            cWebView.refreshDrawableState();
            cWebView.reload();
        }
    }

    /**
     * Reads the named asset one byte at a time into memory and decodes it as UTF-8; returns null
     * when the asset cannot be opened or read.
     */
    public String openAssetsFile(String fileName) {
        String content = null;
        try {
            InputStream input = getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                int len = input.read();
                if (len == -1) {
                    break;
                }
                out.write(len);
            }
            byte[] buff = out.toByteArray();
            out.close();
            input.close();
            content = new String(buff, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public void onDestroy() {
        try {
            // Destroying and nulling the web view and unregistering the receiver share one try, so
            // a failure is only logged and super.onDestroy still runs.
            cWebView.destroy();
            cWebView = null;
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Fires on the payment-success action registered in init and re-requests only the bill detail,
     * so the status and rows update; the balance is not requested again here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            costDetail(id);
        }
    };

    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onResume() {
        super.onResume();
        // Page time is reported to the analytics library under the name "DetailOrder", started
        // here and ended in onPause.
        MobclickAgent.onPageStart("DetailOrder");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailOrder");
    }
}
