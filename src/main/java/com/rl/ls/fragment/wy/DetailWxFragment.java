/*
 * Shows one repair or complaint record, fetched by the id in the host activity's intent, and lets
 * the user cancel, confirm completion or rate it depending on the record's state. Every request
 * goes through RestNetCallHelper with a string tag ("detail", "cancel", "confirm" or "assess").
 * Each result comes back to onNetEnd, which branches on that tag, fills the views and calls
 * refreshState. refreshState sets the status text, the action button's label and click handler,
 * and which panels are visible. After a successful action it sets the wx-update flag in AppShare.
 * A voice attachment is downloaded off the main thread with Apache HttpClient into one fixed file
 * and played through a single MediaPlayer, which onStop releases.
 */
package com.rl.ls.fragment.wy;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.WxBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细信息
 */
public class DetailWxFragment extends AbsTitleNetFragment {
    /**
     * Record id taken from the intent's "id" extra in init; the detail, cancel, confirm and assess
     * requests all send it.
     */
    private String collectId;
    private TextView txt01,txt02,txt03,txt04,txt05;
    private View txt04Lay,txt05Lay;
    private TextView txt_pic,txt_sound;
    private View access;
    private EditText edit;
    private RatingBar ratingBar1;
    private TextView btn01;
    private TextView btn_xg;
    /**
     * Reason text from the last detail response, handed to the revise screen through AppShare.
     */
    private String miaoshu;
    /**
     * Record id as returned by the detail response, handed to the revise screen through AppShare
     * along with the description.
     */
    private String infoId_xg;
    @Override
    protected int getTitleView() {
        return R.layout.titlebar_back_next_progress;
    }

    @Override
    protected int getBodyView() {
        return R.layout.wx_detail_fragment;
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
        setTitleText("维修投诉详情");
    }

    @Override
    protected void initView(View v) {
        txt01 = (TextView) v.findViewById(R.id.txt01);
        txt02 = (TextView) v.findViewById(R.id.txt02);
        txt03 = (TextView) v.findViewById(R.id.txt03);
        txt04 = (TextView) v.findViewById(R.id.txt04);
        txt05 = (TextView) v.findViewById(R.id.txt05);
        txt04Lay=v.findViewById(R.id.txt04_lay);
        txt05Lay = v.findViewById(R.id.txt05_lay);
        txt_pic = (TextView) v.findViewById(R.id.txt_pic);
        txt_sound = (TextView) v.findViewById(R.id.txt_sound);
        access = v.findViewById(R.id.access);
        
        edit = (EditText) v.findViewById(R.id.edit);
        ratingBar1 = (RatingBar) v.findViewById(R.id.ratingBar1);

        btn01 = (TextView) v.findViewById(R.id.btn01);
        btn_xg = (TextView) v.findViewById(R.id.btn_xg);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The id must be read before detail() runs, because the request is built from collectId.
        collectId = getActivity().getIntent().getStringExtra("id");//详情用
        detail();
        super.init(savedInstanceState);
    }

    //详情
    private void detail() {
        // The reply arrives in onNetEnd under the "detail" tag, which fills every view on the
        // page.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.wxDetail(getActivity(),UtilsGetSbid.getSbId(getActivity()),AccountShare.getUserBean(getActivity()).id,collectId), "detail", this);
    }
    //取消
    private void cancel() {
        // Handled in onNetEnd under "cancel". There, a flag of 0 counts as success and closes the
        // screen.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.wxCancel(getActivity(), collectId, UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id), "cancel", this);
    }
    //确认
    private void confirm() {
        // Handled in onNetEnd under "confirm". Unlike cancel and assess, a flag of 1 counts as
        // success here.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.wxConfirm(getActivity(), collectId), "confirm", this);
    }
    //评价
    private void assess() {
        // The float rating is truncated, not rounded. A rating of 2.5 is sent as 2, and 0.5
        // becomes 0 and is rejected by the check below.
        int assess= (int) ratingBar1.getRating();
        if (assess==0){
            ToastManager.getInstance(getActivity()).showText("至少评论一颗星");
        }else {
            // Trimmed first, so a comment made only of spaces counts as empty and is rejected.
            String assessContent = edit.getText().toString().trim();
            if (assessContent.length() == 0) {
                ToastManager.getInstance(getActivity()).showText("描述不能为空");
            } else {
                // Sends the truncated star count and trimmed text; the "assess" branch of onNetEnd
                // shows them on success.
                RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.wxAssess(getActivity(), collectId, assess, assessContent, UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id), "assess", this);
            }
        }
    }

    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        if ("detail".equals(id)){
            Log.e("--->",netResponse.body.toString());
            if (1 == type) {
                try {
                    String json = (String) netResponse.body.toString();
                    // A JSONException thrown while parsing is caught below and shown as a
                    // load-failure toast, leaving the views unfilled.
                    WxBean.Item d = WxBean.parseDetailJson(json);
                    infoId_xg=d.id;
                    LogTracker.traceD("----->"+infoId_xg);
                    miaoshu = d.reason;
                    txt01.setText(d.reason);
                    // Long reasons may be cut off in the view, so tapping shows the full text in a
                    // dialog.
                    txt01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showDialog(getActivity(), null, txt01.getText().toString(), "确定", null);
                        }
                    });
                    // Sets the status text, the action button and panel visibility before the
                    // remaining fields are filled.
                    refreshState(d.state);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // updateTime is taken as milliseconds since the epoch. It is formatted in the
                    // device's default time zone, for example as "2020-05-01 08:30:00".
                    Date dt = new Date(d.updateTime);
                    String t = sdf.format(dt);
                    txt03.setText("" + t);
                    // The star count and comment are filled only for state 4. refreshState keeps
                    // their rows hidden in every other state.
                    if (d.state==4) {
                        txt04.setText(d.assessStar+"颗星");
                        txt05.setText(d.assessContent);
                        txt05.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                DialogUtil.showDialog(getActivity(), null,txt05.getText().toString(), "确定", null);
                            }
                        });
                    }
                    ArrayList<String> image = new ArrayList<String>();
                    image = d.image;
                    if (image.size() > 0) {
                        txt_pic.setText(image.size() + "张");
                    } else {
                        txt_pic.setText("没有上传图片");
                    }
                    // Only the first voice URL is used; any further entries are ignored.
                    if (d.vedio.size() > 0) {
                        txt_sound.setText("有一段语音，点击播放");
                        // Copied into a final local so the click listener can capture it.
                        final String viurl = d.vedio.get(0);
                        txt_sound.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                doSound(viurl);
                            }
                        });
                    } else {
                        txt_sound.setText("没有上传语音");
                    }
                    // The list rides on the view's tag so the click handler can read it back from
                    // the clicked view.
                    txt_pic.setTag(image);
                    LogTracker.traceE("yyyyyyyttt----" + image);
                    txt_pic.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            final ArrayList<String> im = (ArrayList<String>) arg0.getTag();
                            LogTracker.traceE("yyyyyim----" + im.toString());
                            LogTracker.traceE("yyyyyyytag----" + getTag().toString());
                            // With no images the tap does nothing. Otherwise the list is passed as
                            // the serializable "pics" extra, and StubActivity is told to host
                            // PicViewFragment.
                            if (im.size() > 0) {
                                Intent i = new Intent(getActivity(), StubActivity.class);
                                i.putExtra("fragment", PicViewFragment.class.getName());
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("pics", im);
                                i.putExtras(mBundle);
                                getActivity().startActivity(i);
                            }
                        }
                    });
                } catch (JSONException e1) {
                    ToastManager.getInstance(getActivity()).showText("获取数据失败");
                    e1.printStackTrace();
                } 
                
            }
        }else if ("cancel".equals(id)){
            if (1 == type) {
                try {
                    String json = (String) netResponse.body.toString();
                    // cancel, confirm and assess all read an integer "flag" from the reply. A
                    // missing flag throws JSONException and is reported as a failure.
                    JSONObject jo = new JSONObject(json);
                    int success = jo.getInt("flag");
                    if (success==0){
                        refreshState(0);   
                        AppShare.setWxUpdate(getActivity(), true);
                        ToastManager.getInstance(getActivity()).showText("已取消");
                        // After a successful cancel the screen closes, so the state update just
                        // above is visible only briefly.
                        getActivity().finish();
                    }else {
                        ToastManager.getInstance(getActivity()).showText("取消失败");
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance(getActivity()).showText("取消失败");
                    e.printStackTrace();
                } 
            }
        }else if ("confirm".equals(id)){
            if (1 == type) {
                try {
                    String json = (String) netResponse.body.toString();
                    JSONObject jo = new JSONObject(json);
                    int success = jo.getInt("flag");
                    if (success==1){
                        // State 3 shows the rating panel and turns the button into "post review"
                        // for the next step.
                        refreshState(3);   
                        AppShare.setWxUpdate(getActivity(), true);
                        ToastManager.getInstance(getActivity()).showText("已确认");
                    }else {
                        ToastManager.getInstance(getActivity()).showText("确认失败");
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance(getActivity()).showText("确认失败");
                    e.printStackTrace();
                } 
            }
        }else if ("assess".equals(id)){
            if (1 == type) {
                try {
                    String json = (String) netResponse.body.toString();
                    JSONObject jo = new JSONObject(json);
                    int success = jo.getInt("flag");
                    if (success==0){
                        // The view is updated from the locally entered rating and text instead of
                        // fetching the record again. The float rating is shown as is, for example
                        // "4.0".
                        refreshState(4);   
                        txt04.setText(ratingBar1.getRating()+"颗星");
                        txt05.setText(edit.getText().toString().trim());
                        txt05.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                DialogUtil.showDialog(getActivity(), null,txt05.getText().toString(), "确定", null);
                            }
                        });
                        // Set only on success, so a failed review leaves the flag untouched.
                        AppShare.setWxUpdate(getActivity(), true);
                        ToastManager.getInstance(getActivity()).showText("评价成功");
                    }else {
                        ToastManager.getInstance(getActivity()).showText("评价失败");
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance(getActivity()).showText("评价失败");
                    e.printStackTrace();
                } 
            }
        }
        
        // Runs for every tag and type, including responses no branch above handles.
        super.onNetEnd(id, type, netResponse);
    }
    
    /**
     * State codes: 0 cancelled, 1 not yet accepted, 2 accepted, 3 repaired and awaiting review, 4
     * reviewed. A value outside 0–4 leaves the status text and buttons unchanged but still hides
     * both panels below.
     */
    private void refreshState(int state){
        switch (state){
            case 0:
                txt02.setText("已取消");
                // Cancelled records allow no further action, so the button is hidden but keeps its
                // space in the layout.
                btn01.setVisibility(View.INVISIBLE);
                break;
            case 1:
                txt02.setText("未接单");
                btn01.setText("取消任务");
                btn01.setVisibility(View.VISIBLE);
                btn01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                btn_xg.setText("修改任务");
                // The revise button is made visible only in state 1.
                btn_xg.setVisibility(View.VISIBLE);
                btn_xg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The revise screen reads the id and the description from AppShare rather
                        // than from the intent, so they must be stored before it starts.
                        AppShare.setInfoId(getActivity(), infoId_xg);
                        AppShare.setMs(getActivity(), miaoshu);
                        Model.startNextAct(getActivity(), DetailWxReviseFragment.class.getName());
                    }
                });
                break;
            case 2:
                txt02.setText("已接单");
                btn01.setText("维修完成");
                // Each state replaces btn01's click listener, so a single button moves the record
                // through cancel, confirm and assess in turn.
                btn01.setVisibility(View.VISIBLE);
                btn01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm();
                    }
                });
                break;
            case 3:
                txt02.setText("已维修");
                btn01.setText("发表评价");
                btn01.setVisibility(View.VISIBLE);
                btn01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assess();
                    }
                });
                break;
            case 4:
                txt02.setText("已评价");
                // Once reviewed, no further action is offered.
                btn01.setVisibility(View.INVISIBLE);
                break;
        }
        // The rating input area (the access view) shows only in state 3, where assess() reads
        // ratingBar1 and edit.
        if (state==3){
            access.setVisibility(View.VISIBLE);
        }else {
            access.setVisibility(View.GONE);
        }
        // The submitted rating rows show only after review; all other states remove them from the
        // layout.
        if (state==4){
            txt04Lay.setVisibility(View.VISIBLE);
            txt05Lay.setVisibility(View.VISIBLE);
        }else {
            txt04Lay.setVisibility(View.GONE);
            txt05Lay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Downloads on a background thread and plays on the main thread. A failed download returns
     * null and is skipped silently after the dialog closes.
     */
    private void doSound(final String url) {
        new AsyncTask<Void, Void, File>() {
            private ProgressDialog p;

            @Override
            protected File doInBackground(Void... params) {
                return downLoadSound(url);
            }

            @Override
            protected void onPostExecute(File result) {
                if (p != null) {
                    p.dismiss();
                }
                if (result != null) {
                    playMusic(result);
                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog cannot be cancelled by the user, so it stays up until onPostExecute
                // runs.
                p = ProgressDialog.show(getActivity(), null, "下载中", false, false);
                super.onPreExecute();
            }

        }.execute();
    }
    
    /**
     * Created on first playback and released in onStop; playMusic creates a new one when it is
     * null.
     */
    private MediaPlayer mp;
    
    @Override
    public void onStop() {
        if (mp != null) {
            // Releasing frees the native player when the fragment leaves the screen. Nulling the
            // field makes the next playback build a fresh instance.
            mp.release();
            mp = null;
        }
        super.onStop();
    }
    
    private void playMusic(File file) {
        if (mp == null)mp = new MediaPlayer();
        try {
            // reset() returns the reused player to its idle state, which setDataSource requires
            // after a previous playback.
            mp.reset();
            mp.setDataSource(getActivity(), Uri.fromFile(file));
            // prepare() runs synchronously; the file is already local, so no network wait happens
            // on the main thread.
            mp.prepare();
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private File downLoadSound(String url) {
        // The folder is created the first time it is needed.
        String sdcardpath = getActivity().getFilesDir() + "sound/";
        File fold = new File(sdcardpath);
        if (!fold.exists()) {
            fold.mkdirs();
        }
        // Every download writes to the same file name, so each new voice clip overwrites the
        // previous one.
        File f = new File(fold, "download.aac");
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpCall(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 OK returns null, and no file is written.
            if (statusCode != org.apache.http.HttpStatus.SC_OK) {
                return null;
            }
            HttpEntity entity = httpResponse.getEntity();
            InputStream is = entity.getContent();
            OutputStream os = new FileOutputStream(f);
            // On a copy failure the partial file is deleted. Any exception, including a timeout
            // from httpCall, is caught below, and the method returns null.
            boolean isSuccess = CopyStream(is, os);
            os.close();
            if (isSuccess) {
                return f;
            } else {
                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
            return null;
    }
    
    private HttpResponse httpCall(HttpUriRequest httpUriRequest) throws Exception {
        // The same 30000 ms value is applied both to connecting and to waiting for data on the
        // socket.
        int timeout = 30000; // Set the timeout in milliseconds until a connection
        HttpParams httpParams = new BasicHttpParams();
        // is established.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParams, timeout);

        HttpClient httpClient = getNewHttpClient(httpParams);
        HttpResponse httpResponse = httpClient.execute(httpUriRequest);
        if (httpResponse == null) {
            throw new NetworkErrorException("Network invocation error, HttpResponse is null.");
        }
        return httpResponse;
    }
    
    /**
     * Builds a client with its own thread-safe connection manager. It uses HTTP/1.1 and UTF-8,
     * plain sockets on port 80 and the default SSL socket factory on 443.
     */
    public static HttpClient getNewHttpClient(HttpParams params) {
        HttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If setup throws, a default client is returned instead, without the given timeout
            // parameters.
            client = new DefaultHttpClient();
        }

        return client;
    }
    
    /**
     * Copies in 1024-byte chunks until read() returns -1. It returns true on reaching end of
     * stream and false if any read or write throws. Neither stream is closed here.
     */
    public static boolean CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            long totalSize = 0;
            byte[] bytes = new byte[buffer_size];
            int count;
            while (true) {
                count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
                totalSize += count;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause, so the "DetailWx" page is timed only while
        // the fragment is in the foreground.
        MobclickAgent.onPageStart("DetailWx");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailWx");
    }

}
