/*
 * Reads the chosen property from AccountShare once, when the view is built, and drives the map
 * view by hand. Resume, pause and destroy are passed on in step with the fragment.
 */
package com.rl.ls.fragment.jjr;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.rl.ls.R;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 楼盘位置：在地图上显示所选楼盘的名称和地址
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
		// Name and address come from the stored property, not the intent, so this shows whatever
		// was saved last. No position or marker is set on the map in this class.
		LocLouPanBean lp = AccountShare.getLocLouPanBean(getActivity());
		tv_name.setText(lp.name);
		tv_address.setText(lp.address);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map resumes after the fragment and pauses before it, so each pair runs in reverse
		// order.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The map is destroyed before the fragment's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
