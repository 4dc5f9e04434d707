/*
 * Displays a single notice in a WebView. init reads the "id" intent extra and calls list(), which
 * requests noticeDetail. onNetEnd parses the reply into a NoticeBean, and setWebData fills the
 * {title}, {time} and {content} placeholders of the asset notice.html before loading the result.
 * onDestroy destroys the WebView and nulls it, which makes any later setWebData call do nothing.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.NoticeBean;
import com.rl.ls.storage.AccountShare;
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

public class DetailNoticeFragment extends AbsTitleNetFragment {
    private WebView webview;
    private String mID;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_back_next_progress;
    }

    @Override
    protected int getBodyView() {
        return R.layout.notice_detail_fragment;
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
        setTitleText("通知详情");
    }

    @Override
    protected void initView(View v) {
        webview = (WebView) v.findViewById(R.id.webview);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        webview.setScrollBarStyle(0);
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitleText("通知详情");
        mID = getActivity().getIntent().getStringExtra("id");
        LogTracker.traceE("notice Id--->" + mID);
        list();
    }

    private void list() {
        // The tag is null, so onNetEnd does not check the id and parses any type 1 reply as a
        // notice.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.noticeDetail(getActivity(), UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id, mID), null, this);
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        if (1 == type) {
            try {
                String json = netResponse.body.toString();
                NoticeBean item = NoticeBean.parseJson(json);
                setWebData(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.onNetEnd(id, type, netResponse);
    }

    private void setWebData(NoticeBean n) {
        if (webview != null) {
            String title = n.title;
            // A null title or content becomes a single space, so the replace calls never receive
            // null.
            if (n.title == null) {
                title = " ";
            }
            String content = n.content;
            if (n.content == null) {
                content = " ";
            }
            String time = null;
            String ct = n.createTime;
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The literal text "null" gives an empty time. Any other value is read as epoch
            // milliseconds and formatted with seconds.
            if (!"null".equals(ct)) {
                Date date = new Date(Long.parseLong(ct));
                time = format.format(date);
            } else {
                time = "";
            }
            // Only the title is escaped. For example, "<b> A" becomes "&lt;b&gt;&nbsp;A". Content
            // is inserted unchanged and rendered as HTML.
            title = title.replace("<", "&lt;").replace(">", "&gt;").replace(" ", "&nbsp;");
            String htmlString = openAssetsFile("notice.html");
            htmlString = htmlString.replace("{title}", title);
            htmlString = htmlString.replace("{time}", time);
            htmlString = htmlString.replace("{content}", content);
            webview.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8",
                    null);
            webview.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The null assignment lets setWebData's null check skip a reply that arrives after
     * destruction.
     */
    public void onDestroy() {
        try {
            webview.destroy();
            webview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Copies the asset one byte at a time until read returns -1, then decodes the bytes as UTF-8.
     * On an IOException it returns null.
     */
    public String openAssetsFile(String fileName) {
        String content = null;
        try {
            InputStream input = getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                int len = input.read();
                if (len != -1) {
                    out.write(len);
                } else {
                    break;
                }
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

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DetailNotice");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailNotice");
    }
}
