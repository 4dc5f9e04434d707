/*
 * Shows an order tracking list under the title "查看物流" (view logistics); init fills it with 15
 * empty JSON objects, and tapping any row opens OrderDetailAct with an empty parameter map.
 */
package com.rl.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rl.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderTrackAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderTrackingAct extends AbsTitleNetFragmentAct {
	private OrderTrackAdapter mOrderTrackAdapter;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("查看物流");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_track;
	}

	@Override
	protected void initView() {
		mOrderTrackAdapter = new OrderTrackAdapter(this);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mOrderTrackAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, Object> maps = new HashMap<String, Object>();
				Model.startAct(getActivity(), OrderDetailAct.class, maps);
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// init relies on the adapter created in initView, so initView must run first; each of the
		// 15 objects is empty, so the rows carry no fields.
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();

		for (int i = 0; i < 15; i++) {
			items.add(new JSONObject());
		}
		mOrderTrackAdapter.setDatas(items);
	}
}
