package com.rl.ls.fragment.jjr;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.base.utils.ToastManager;
import com.rl.ls.R;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 楼盘位置：在地图上显示所选楼盘（或 "name"、"address" 传来的地点）的名称和地址
 */
public class BaiduFragment extends AbsTitleNetFragment {

	private MapView mMapView;
	private TextView tv_name;
	private TextView tv_address;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.baidu_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("楼盘位置");
	}

	@Override
	protected void initView(View v) {
		mMapView = (MapView) v.findViewById(R.id.bmapView);
		tv_name = (TextView) v.findViewById(R.id.name);
		tv_address = (TextView) v.findViewById(R.id.address);
		// 调用方可以传地点（如活动地点），否则显示所选的楼盘
		String name = getActivity().getIntent().getStringExtra("name");
		String address = getActivity().getIntent().getStringExtra("address");
		if (StringUtils.isEmpty(name) && StringUtils.isEmpty(address)) {
			LocLouPanBean lp = AccountShare.getLocLouPanBean(getActivity());
			name = lp.name;
			address = lp.cityName == null || lp.address == null || lp.address.startsWith(lp.cityName) ? lp.address
					: lp.cityName + lp.address;
		}
		if (StringUtils.isEmpty(name) && StringUtils.isEmpty(address)) {
			tv_name.setText("请选择楼盘");
			tv_address.setText("");
			ToastManager.getInstance(getActivity()).showText("请选择楼盘");
		} else {
			tv_name.setText(StringUtils.isEmpty(name) ? "" : name);
			tv_address.setText(StringUtils.isEmpty(address) ? "暂无地址" : address);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
