/*
 * Drives a sales tab. initView wires six service buttons, the banner and two activity images, then
 * starts a location client whose listener writes the detected city into the title. init adds click
 * handlers for the title and the images and requests the banner URLs, and onResume refreshes the
 * chosen-building label and requests the activities. All three network replies arrive in onNetEnd,
 * keyed by the id string given to RestNetCallHelper.callNet, and fill fields (cityId, actId01/02,
 * imgId01/02) that later click handlers read. Service buttons go through onClick, which maps each
 * view to a code, checks login through Model.checkLogin and dispatches in startService.
 */
package com.rl.ls.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.base.utils.ContactUtil;
import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.CityListActivity;
import com.rl.ls.activity.LouPanListActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.jjr.DetailZxhdFragment;
import com.rl.ls.fragment.jjr.HdxxFragment;
import com.rl.ls.fragment.jjr.JhxFragment;
import com.rl.ls.fragment.jjr.MsgSendFragment;
import com.rl.ls.fragment.jjr.WdjfFragment;
import com.rl.ls.fragment.jjr.YykfFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import welriro.view.Kanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Fragment extends TabContentFragment implements
		View.OnClickListener {

	private TextView tv_loc;// 定位城市
	private TextView tv_lplist;// 楼盘选择
	/**
	 * Overwritten by the location listener and by the city picker result; the city-id request
	 * reads tv_loc's text, not this field.
	 */
	private String cityName;
	private Kanner img_jjr_lb; // 经纪人轮播
	private ImageView img_hd01_jjr;// 最新活动01
	private ImageView img_hd02_jjr;// 最新活动02
	/**
	 * Set to "" when the server returns fewer than two activities; the image click handlers treat
	 * null, "null" or empty as no activity.
	 */
	private String actId01;
	private String actId02;
	private String imgId01;
	private String imgId02;
	/**
	 * Set only by a successful getCityId reply and null until then, so service 103 can pass a null
	 * cityId.
	 */
	private String cityId;
	private String lpName;
	private String lpmoblie;

	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Each "imgtop" reply appends to this list, and the list is handed to the handler by
	 * reference.
	 */
	private List<String> imgTopUrlList = new ArrayList<String>();
	/**
	 * Bundled banner used when no URLs are available.
	 */
	int[] imgRes = new int[] { R.drawable.bg_banner_jjr };

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_jjr;
	}

	@Override
	protected int getBodyView() {
		return R.layout.tab3_fragment;
	}

	@Override
	protected void initView(View v) {
		v.findViewById(R.id.btn_xxfb).setOnClickListener(this);
		v.findViewById(R.id.btn_jhx).setOnClickListener(this);
		v.findViewById(R.id.btn_yykf).setOnClickListener(this);
		v.findViewById(R.id.btn_wdjf).setOnClickListener(this);
		v.findViewById(R.id.btn_hdbm).setOnClickListener(this);
		v.findViewById(R.id.btn_lxshc).setOnClickListener(this);
		img_jjr_lb = (Kanner) v.findViewById(R.id.img_jjr_lb);
		img_hd01_jjr = (ImageView) v.findViewById(R.id.img_hd01_jjr);
		img_hd02_jjr = (ImageView) v.findViewById(R.id.img_hd02_jjr);
		tv_loc = (TextView) v.findViewById(R.id.title_loction);
		tv_lplist = (TextView) v.findViewById(R.id.title_luopan);
		// Takes the layout's initial title text before any location fix arrives.
		cityName = tv_loc.getText().toString();
		// 定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// The options are applied before start() so the first fix already uses them.
		setLocationOption();
		mLocationClient.start();

	}

	/**
	 * The reply is handled in onNetEnd under id "getCityId". The city name sent is the current
	 * title text, so it is either the located city or the one picked from the list.
	 */
	private void getCityId() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.getCityId(getActivity(), tv_loc.getText()
						.toString()), "getCityId", this);
	}

	private void getAct() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.getHdAct(getActivity()), "getAct", this);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 3600000 ms is 60 × 60 × 1000, so after the first fix the listener fires again once an
		// hour.
		option.setScanSpan(3600000);// 定时定位，每小时定位一次
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected boolean isTouchMaskForNetting() {
		return false;
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only replies of type 1 are parsed. With flag "1" the first city's id is stored,
		// activities are re-requested and the building list opens with that id. With "-1" the
		// session id is refreshed and the host activity closes. Any other flag shows the server's
		// msg. An empty resultList makes getJSONObject(0) throw, and the exception is only
		// printed.
		if ("getCityId".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject jsonObject = new JSONObject(json);
				String flag = jsonObject.getString("flag");
				if (flag.equals("1")) {
					JSONArray jArray = jsonObject.getJSONArray("resultObj");
					JSONObject city = jArray.getJSONObject(0);
					cityId = city.getString("id");
					getAct();
					Intent i = new Intent(getActivity(),
							LouPanListActivity.class);
					i.putExtra("cityId", cityId);
					getActivity().startActivity(i);
				} else if (flag.equals("-1")) {
					Model.updateSessionId(getActivity(), true);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(
							jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Here flag is read as an int, while the getCityId branch compares strings. Each entry's
		// imgUrl is appended before the list is posted.
		if ("imgtop".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					JSONObject resultObj = jsonObject.getJSONObject("resultObj");
					JSONArray resultList = resultObj.getJSONArray("resultList");
					for (int i = 0; i < resultList.length(); i++) {
						JSONObject imgTop = resultList.getJSONObject(i);
						String imgTopUrl = imgTop.getString("imgUrl");
						imgTopUrlList.add(imgTopUrl);
						LogTracker.traceE(imgTopUrl + "售楼页轮播图");
					}
					// The banner update goes through the handler, so it runs later on the looper
					// the handler was created on rather than inside this callback.
					Message msg = new Message();
					msg.obj = imgTopUrlList;
					handler.sendMessage(msg);
				} else if (flag == -1) {
					Model.updateSessionId(getActivity(), true);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(
							jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if ("getAct".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					JSONObject resultObj = jsonObject.getJSONObject("resultObj");
					JSONArray resultList = resultObj.getJSONArray("resultList");
					// Only the first two entries are read. For example, with three entries indexes
					// 0 and 1 fill the slots, and with one entry the second slot is set to "".
					int s = resultList.length();
					if (s == 0) {
						actId01 = "";
						actId02 = "";
						imgId01 = "";
						imgId02 = "";
					} else if (s == 1) {
						JSONObject jsonObject1 = resultList.getJSONObject(0);
						actId01 = jsonObject1.getString("id");
						imgId01 = jsonObject1.getString("imageId");
						actId02 = "";
						imgId02 = "";
					} else {
						JSONObject js1 = resultList.getJSONObject(0);
						actId01 = js1.getString("id");
						imgId01 = js1.getString("imageId");
						JSONObject js2 = resultList.getJSONObject(1);
						actId02 = js2.getString("id");
						imgId02 = js2.getString("imageId");
					}

					ImageLoaderHm<View> mImageLoaderHm = new ImageLoaderHm<View>(
							getActivity(), 750);
					// When DisplayImage returns false, the slot shows its bundled placeholder
					// picture instead.
					if (imgId01 != null
							&& !mImageLoaderHm.DisplayImage(imgId01,
									img_hd01_jjr, false)) {
						img_hd01_jjr
								.setImageResource(R.drawable.pic_zuixinhuodong1);
					}

					if (imgId01 != null
							&& !mImageLoaderHm.DisplayImage(imgId02,
									img_hd02_jjr, false)) {
						img_hd02_jjr
								.setImageResource(R.drawable.pic_zuixinhuodong2);
					}
				} else if (flag == -1) {
					Model.updateSessionId(getActivity(), true);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(
							jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The superclass handler still runs for every reply, including the ids handled above.
		super.onNetEnd(id, type, netResponse);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		tv_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), CityListActivity.class);
				// Request code 1 pairs with onActivityResult, which reacts only to result code
				// 8001.
				i.putExtra("cityName", "");
				startActivityForResult(i, 1);
			}
		});

		tv_lplist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no city text, no request is sent and the label changes to a prompt.
				if (StringUtils.isNotEmpty(tv_loc.getText().toString())) {
					getCityId();
				} else {
					tv_lplist.setText("选择城市");
				}
			}
		});

		img_hd01_jjr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail page opens only for a real id. The "null" check covers a JSON null,
				// which org.json's getString returns as the text "null".
				if (actId01 != null && !"null".equals(actId01)
						&& actId01.length() > 0) {
					Intent i = new Intent(getActivity(), StubActivity.class);
					i.putExtra("fragment", DetailZxhdFragment.class.getName());
					i.putExtra("id", actId01);
					getActivity().startActivity(i);
				} else {
					ToastManager.getInstance(getActivity()).showText("暂无最新活动");
				}
			}
		});

		img_hd02_jjr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actId02 != null && !"null".equals(actId02)
						&& actId02.length() > 0) {
					Intent i = new Intent(getActivity(), StubActivity.class);
					i.putExtra("fragment", DetailZxhdFragment.class.getName());
					i.putExtra("id", actId02);
					getActivity().startActivity(i);
				} else {
					ToastManager.getInstance(getActivity()).showText("暂无最新活动");
				}
			}
		});

		// 经纪人轮播
		getImgTopJjr();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// On result 8001 an empty returned name falls back to the same fixed default city the
		// location listener uses. Other result codes leave the title unchanged.
		if (requestCode == 1) {
			switch (resultCode) {
			case 8001:
				cityName = data.getStringExtra("cityName");
				if (StringUtils.isEmpty(cityName)) {
					tv_loc.setText("哈尔滨市");
				} else {
					tv_loc.setText(cityName);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called on every fix: first after start, then hourly. An empty city sets the default city
	 * name and shows a failure toast.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			cityName = location.getCity();
			if (StringUtils.isEmpty(cityName)) {
				tv_loc.setText("哈尔滨市");
				ToastManager.getInstance(getActivity()).showText("定位失败");
			} else {
				tv_loc.setText(cityName);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the client started in initView so later fixes no longer reach this fragment's
		// views.
		mLocationClient.stop();
		super.onDestroy();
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
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("售楼");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored building name is reread on each resume. lpName also gates services 101 and
		// 102 in startService.
		lpName = AccountShare.getLocLouPanBean(getActivity()).name;
		if (StringUtils.isEmpty(lpName)) {
			tv_lplist.setText("选择楼盘");
		} else {
			tv_lplist.setText(lpName);
		}
		// The activity images are re-requested every time the tab resumes.
		getAct();
		MobclickAgent.onPageStart("ShequFragment"); // 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart for the analytics page timing to
		// pair up.
		MobclickAgent.onPageEnd("ShequFragment");
	}

	/**
	 * 経紀人轮播
	 */
	private void getImgTopJjr() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.getImgTopJjr(getActivity()), "imgtop", this);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is expected to be a List<String>. A null or empty list falls back to imgRes.
			List<String> imgTopUrl = (List<String>) msg.obj;
			if (imgTopUrl == null || imgTopUrl.size() == 0) {
				img_jjr_lb.setImagesRes(imgRes);
			} else {
				img_jjr_lb.setImagesUrl(imgTopUrl);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// An unmatched view id leaves code 0, which still goes to Model.checkLogin and then hits
		// startService's default branch, which does nothing.
		int code = 0;
		switch (v.getId()) {
		case R.id.btn_lxshc:
			code = 106;
			break;
		case R.id.btn_xxfb:
			code = 101;
			break;
		case R.id.btn_jhx:
			code = 102;
			break;
		case R.id.btn_yykf:
			code = 103;
			break;
		case R.id.btn_wdjf:
			code = 104;
			break;
		case R.id.btn_hdbm:
			code = 105;
			break;
		default:
			break;
		}
		if (Model.checkLogin(this, code)) {
			startService(code);
		}
	}

	private void startService(int code) {
		// Only case 103 uses this intent. The other cases open their fragments through
		// Model.startNextAct.
		Intent i = new Intent(getActivity(), StubActivity.class);
		switch (code) {
		case 101:
			if (StringUtils.isEmpty(lpName)) {
				ToastManager.getInstance(getActivity()).showText("请选择楼盘");
			} else {
				Model.startNextAct(getActivity(), MsgSendFragment.class
						.getName());
			}
			break;
		case 102:
			if (StringUtils.isEmpty(lpName)) {
				ToastManager.getInstance(getActivity()).showText("请选择楼盘");
			} else {
				Model.startNextAct(getActivity(), JhxFragment.class.getName());
			}
			break;
		case 103: // 预约看房
			// cityId is null if no getCityId reply has succeeded yet.
			i.putExtra("cityId", cityId);
			i.putExtra("fragment", YykfFragment.class.getName());
			getActivity().startActivity(i);
			break;
		case 104: // 我的积分
			Model.startNextAct(getActivity(), WdjfFragment.class.getName());
			break;
		case 105: // 活动信息
			Model.startNextAct(getActivity(), HdxxFragment.class.getName());
			break;
		case 106: // 联系售楼处
			// The phone number is read from storage on each tap, so it follows the building stored
			// at that moment.
			lpmoblie = AccountShare.getLocLouPanBean(getActivity()).mobile;
			if (StringUtils.isNotEmpty(lpmoblie)) {
				ContactUtil.toPhone(getActivity(), lpmoblie);
			} else {
				ToastManager.getInstance(getActivity()).showText("暂无联系方式");
			}
			break;
		default:
			break;
		}
	}
}
