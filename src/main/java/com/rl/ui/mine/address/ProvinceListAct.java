/*
 * First step of the district picker: lists provinces and opens CityListAct for the one tapped. It
 * requests provinces through District.getProvince with a fixed districtCode, keeps the reply in
 * data and shows it through the adapter. The tapped province's code and label are passed on as the
 * code and label extras. Like the later steps, this screen finishes when the CLOSED broadcast from
 * CountryListAct arrives.
 */
package com.rl.ui.mine.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.ProvinceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceListAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {
	
	/**
	 * Replaced by each successful getProvince reply; tap positions index into it.
	 */
	ArrayList<ProvinceInfo> data = new ArrayList<ProvinceInfo>();
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();

	private ProvinceListAdapter mProvinceListAdapter;

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("省");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView() {
		showProgress();
		// Registered here and unregistered in onDestroy, so the broadcast from the last picker
		// step closes this screen too.
		registerReceiver(positionlog, new IntentFilter("CLOSED"));
		mProvinceListAdapter = new ProvinceListAdapter(this);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mProvinceListAdapter);
		District district = FACTORY.getDistrict(this);
		HashMap<String, String> map = new HashMap<String, String>();
		// The districtCode is a fixed constant, not a value read from the intent.
		map.put("districtCode", "353000000000");
		district.getProvince(getResources(), map, new District.GetProvinceHandler() {
			@Override
			public void onSuccees(ArrayList<ProvinceInfo> datas) {
				data = datas;
				mProvinceListAdapter.setDatas(datas);
				closeProgress();
			}

			@Override
			public void onError(String message) {
				// A failed load only closes the spinner; data and the adapter keep what they
				// already held.
				closeProgress();
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				ProvinceInfo info = data.get(position);
				String code = info.code;
				Intent intent = new Intent(ProvinceListAct.this,CityListAct.class);
				String label = info.label;
				intent.putExtra("code", code);
				intent.putExtra("label", label);
				// Started without a request code, so the pick is not returned here. CountryListAct
				// stores it, and this screen closes through CLOSED.
				ProvinceListAct.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		ArrayList<ProvinceInfo> items = new ArrayList<ProvinceInfo>();
		for (int i = 0; i < 10; i++) {
		}
		// The loop above adds nothing, so the adapter starts here with no rows.
		mProvinceListAdapter.setDatas(items);
		mProvinceListAdapter.setItemOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected boolean onPageNext() {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("type", 0);
		Model.startAct(this.getActivity(), AddressEditAct.class, maps);
		return super.onPageNext();
	}

	/*
	 * 广播用来关闭此页面
	 */
	private BroadcastReceiver positionlog = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ProvinceListAct.this.finish();
		}
	};

	/*
	 * 方法,用于解除注册
	 */
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch keeps super.onDestroy reachable.
		try {
			unregisterReceiver(positionlog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
