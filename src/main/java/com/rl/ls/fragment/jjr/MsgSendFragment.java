/*
 * Shows an information page with a banner at the top and seven tappable views, each opening
 * another fragment inside StubActivity. init requests the banner image list under the tag
 * "imgtop". onNetEnd collects every resultList entry's imgUrl into imgTopUrlList and posts that
 * list to handler. handler loads the URLs into the Kanner banner or, when the list is null or
 * empty, the single local drawable in imgRes.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.LogTracker;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;
import java.util.List;

import welriro.view.Kanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgSendFragment extends AbsTitleNetFragment implements View.OnClickListener{
	private Kanner img_xxfb_lb;//销售主页 顶部的Banner
	/**
	 * Filled by onNetEnd and handed to handler by reference in the message; entries are appended
	 * and never removed.
	 */
	private List<String> imgTopUrlList = new ArrayList<>();
	/**
	 * Local fallback used only when no image URL was received.
	 */
	int[] imgRes = {R.drawable.pic_banner_xxfb};
	
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}
	@Override
	protected int getBodyView() {
		return R.layout.messagesend_fragment;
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
		setTitleText("信息公告");
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The banner request is sent once per init, and its result arrives in onNetEnd.
		getImgTopJjr();
	}
	@Override
	protected void initView(View v) {
		img_xxfb_lb = (Kanner)v.findViewById(R.id.img_xxfb_lb);
		v.findViewById(R.id.btn_qygk).setOnClickListener(this);
		v.findViewById(R.id.btn_xmxx).setOnClickListener(this);
		v.findViewById(R.id.btn_qypt).setOnClickListener(this);
		v.findViewById(R.id.btn_fwnr).setOnClickListener(this);
		v.findViewById(R.id.btn_zcxg).setOnClickListener(this);
		v.findViewById(R.id.img_rmht).setOnClickListener(this);
		v.findViewById(R.id.img_wsp).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One Intent serves every button; the "fragment" extra holds the class name of the
		// fragment StubActivity is started for, and an unlisted id falls to default and starts
		// nothing.
		Intent i = new Intent(getActivity(), StubActivity.class);
		switch (v.getId()) {
		case R.id.btn_qygk:  //企业概况					
			i.putExtra("fragment", QygkFragment.class.getName());
			getActivity().startActivity(i);			
			break;
		case R.id.btn_xmxx: //项目信息
			i.putExtra("fragment", XmxxFragment.class.getName());
			getActivity().startActivity(i);	
			break;
		case R.id.btn_qypt:  //企业平台
			i.putExtra("fragment", QyptFragment.class.getName());
			getActivity().startActivity(i);
			break;
		case R.id.btn_fwnr:  //服务内容
			i.putExtra("fragment", FwnrFragment.class.getName());
			getActivity().startActivity(i);
			break;
		case R.id.btn_zcxg: //政策形象
			i.putExtra("fragment", ZcxgFragment.class.getName());
			getActivity().startActivity(i);
			break;
		case R.id.img_rmht:
			i.putExtra("fragment", CardFragment.class.getName());
			getActivity().startActivity(i);
			break;
		case R.id.img_wsp:
			i.putExtra("fragment", WspFragment.class.getName());
			getActivity().startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取经纪人顶部的Banner图接口
	 */
	private void getImgTopJjr(){
		// The "imgtop" tag lets onNetEnd pick this response out from others delivered to the
		// fragment.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common
				, MyNetRequestConfig.getImgTopJjr(getActivity())
				, "imgtop", this);
	}
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		if ("imgtop".equals(id)) {
			// Only a type 1 response is parsed; for any other type no message is sent and the
			// banner is not set.
			if (1 == type) {
				String json = netResponse.body.toString();
				try {
					JSONObject object = new JSONObject(json);
					object = object.getJSONObject("resultObj");
					JSONArray resultList = object.getJSONArray("resultList");
					// E.g. a resultList of two objects adds two URLs in order; an entry without
					// imgUrl throws, jumps to the catch, and no message is sent.
					for(int i = 0; i < resultList.length(); i++){
						object = resultList.getJSONObject(i);
						String imgTopUrl = object.getString("imgUrl");
						imgTopUrlList.add(imgTopUrl);
						LogTracker.traceE(imgTopUrl + "售楼页轮播图");
					}
					// The list reaches the banner through handler, so the banner is set on that
					// handler's looper thread.
					Message msg = new Message();
					msg.obj = imgTopUrlList;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Called for every tag and type, after the banner handling above.
		super.onNetEnd(id, type, netResponse);
	}
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * creates this fragment.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<String> imgTopUrl = (List<String>)msg.obj;
			// A null or empty list falls back to imgRes; e.g. a resultList with 0 entries shows
			// pic_banner_xxfb.
			if(imgTopUrl == null || imgTopUrl.size() == 0){
				img_xxfb_lb.setImagesRes(imgRes);
			}else{
				img_xxfb_lb.setImagesUrl(imgTopUrl);
			}
		};
	};
	
}
