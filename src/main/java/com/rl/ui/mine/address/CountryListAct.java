/*
 * Last step of the district picker: lists the counties under the chosen city and stores the final
 * pick. It queries District.getCity with the cityCode extra, the same call that CityListAct makes
 * with a province code. A tap writes the joined label and the county code into the cityListAct
 * preferences. It then sends the CLOSED broadcast, which finishes this screen together with the
 * province and city screens still open beneath it.
 */
package com.rl.ui.mine.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

public class CountryListAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	/**
	 * Replaced by each successful reply; tap positions index into it.
	 */
	ArrayList<CityInfo> data = new ArrayList<CityInfo>();
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	private CityListAdapter mCityListAdapter;
	private String provinceLabel;
	private String cityLabel;
	private String cityCode;

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("区/县");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView() {
		showProgress();
		// Because this screen also listens for the CLOSED broadcast it sends, one sendBroadcast
		// closes it together with the two screens before it.
		registerReceiver(positionlog, new IntentFilter("CLOSED"));
		mCityListAdapter = new CityListAdapter(this);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mCityListAdapter);
		Intent intent2 = getIntent();
		cityCode = intent2.getStringExtra("cityCode");
		cityLabel = intent2.getStringExtra("cityLabel");
		// The province and city labels are kept only to build the stored label when a row is
		// tapped.
		provinceLabel = intent2.getStringExtra("provinceLabel");
		District district = FACTORY.getDistrict(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("districtCode", cityCode);
		district.getCity(getResources(), map, new District.GetCityHandler() {
			@Override
			public void onSuccees(ArrayList<CityInfo> datas) {
				data = datas;
				mCityListAdapter.setDatas(datas);
				closeProgress();
			}

			@Override
			public void onError(String message) {
				// A failed load only closes the spinner, so the list keeps its earlier rows.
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
				Intent i = new Intent("CLOSED");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"cityListAct", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The stored label is province, city and county joined by hyphens. For example,
				// "P", "C" and "D" give "P-C-D".
				editor.putString(
						"label",
						(provinceLabel + "-" + cityLabel + "-" + label));
				editor.putString("code", code);
				// commit writes synchronously, so the label and code are saved before the
				// broadcast below closes the picker screens.
				editor.commit();
				// Each picker screen registered for the CLOSED action finishes itself on receipt.
				sendBroadcast(i);
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		ArrayList<CityInfo> items = new ArrayList<CityInfo>();
		// The loop body adds nothing, so the adapter is given an empty list here.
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

	/*
	 * 广播用来关闭此页面
	 */
	private BroadcastReceiver positionlog = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CountryListAct.this.finish();
		}
	};

	/*
	 * 方法,用于解除注册
	 */
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch lets super.onDestroy still run.
		try {
			unregisterReceiver(positionlog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
