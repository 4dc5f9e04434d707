/*
 * Second step of the district picker: lists the cities under the province chosen in
 * ProvinceListAct and forwards a tapped city to CountryListAct. The province code and label arrive
 * as the code and label extras. The code is sent to District.getCity, and the label is passed on
 * unchanged so the last step can build the full label. This screen stays open beneath the next
 * step and finishes when the CLOSED broadcast arrives, which CountryListAct sends once a district
 * is picked.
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
import com.rl.ui.adpter.CityListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	/**
	 * Replaced by each successful getCity reply; tap positions index into it.
	 */
	ArrayList<CityInfo> data = new ArrayList<CityInfo>();
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	private CityListAdapter mCityListAdapter;

	private String labelProvince;
	private ListView list;

	private String codeProvince;
	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("市/区");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView() {
		showProgress();
		// Registered before loading so that the CLOSED broadcast finishes this screen; onDestroy
		// unregisters it.
		registerReceiver(positionlog, new IntentFilter("CLOSED"));
		mCityListAdapter = new CityListAdapter(this);
		list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mCityListAdapter);
		Intent intent2 = getIntent();
		codeProvince = intent2.getStringExtra("code");
		labelProvince = intent2.getStringExtra("label");
		District district = FACTORY.getDistrict(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("districtCode", codeProvince);
		district.getCity(getResources(), map, new District.GetCityHandler() {
			@Override
			public void onSuccees(ArrayList<CityInfo> datas) {
				data = datas;
				mCityListAdapter.setDatas(datas);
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
				CityInfo info = data.get(position);
				String code = info.code;
				String label = info.label;
				Intent intent = new Intent(CityListAct.this,
						CountryListAct.class);
				intent.putExtra("cityCode", code);
				intent.putExtra("cityLabel", label);
				// Both labels travel forward so that CountryListAct can join province, city and
				// county into one stored label.
				intent.putExtra("provinceLabel", labelProvince);
				// Started without a request code, so the pick never comes back here.
				// CountryListAct saves it to preferences and closes this screen through CLOSED.
				CityListAct.this.startActivity(intent);
			}
		});
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The loop body adds nothing, so items stays empty and the adapter is given no rows here.
		ArrayList<CityInfo> items = new ArrayList<CityInfo>();
		for (int i = 0; i < 10; i++) {
		}
		mCityListAdapter.setDatas(items);
		mCityListAdapter.setItemOnClickListener(new View.OnClickListener() {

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
		// Opens AddressEditAct through Model.startAct with type 0 in its extra map.
		Model.startAct(this.getActivity(), AddressEditAct.class, maps);
		return super.onPageNext();
	}
	
	private BroadcastReceiver positionlog = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CityListAct.this.finish();
		}
	};

	/*
	 * 方法,用于解除注册
	 */
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when initView never ran. The catch keeps super.onDestroy
		// reachable.
		try {
			unregisterReceiver(positionlog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
