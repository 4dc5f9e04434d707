/*
 * Shows a city list loaded from the network, with an alphabet sidebar that jumps to a letter's
 * section. init sends the "cityList" request. onNetEnd parses the reply, sorts it by first letter
 * with "#" last, and hands it to the adapter. Tapping a city returns its name in the launching
 * intent with result code 8001 and closes the screen. Both the click and the sidebar convert
 * between list positions and adapter positions using the header count.
 */
package com.rl.ls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.fragment.adpter.CityListAdapter;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CityListBean;
import com.rl.ls.utils.SidebarView;
import com.rl.ls.view.RefreshList;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

/**
 * 城市信息Activity
 *
 */
public class CityListActivity extends AbsTitleNetFragmentAct implements
		NetCallBack {
	/** 侧边栏 */
	private SidebarView sidebarView_city;
	/** 悬浮Textview */
	private TextView tv_diolg;
	/** Listview空包的textview */
	private TextView tv_empty;
	/** 城市信息列表 */
	private RefreshList lv_citylist;
	/** adpter */
	private CityListAdapter cityListAdapter;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("城市列表");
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
	protected int getContentView() {
		return R.layout.activity_citylist;
	}

	@Override
	protected void initView() {
		// 初始化控件
		sidebarView_city = (SidebarView) findViewById(R.id.sidebarView_city);
		tv_diolg = (TextView) findViewById(R.id.textView_dialog);
		tv_empty = (TextView) findViewById(R.id.textView_emptyinfo);
		lv_citylist = (RefreshList) findViewById(R.id.lv_citylist);
		// 实例化adapter
		cityListAdapter = new CityListAdapter(CityListActivity.this);
		// 为listview赋予adapter
		lv_citylist.setAdapter(cityListAdapter);
		// 侧边栏赋予悬浮letter
		sidebarView_city.setTextView(tv_diolg);
		// 设置listview的空包显示
		lv_citylist.setEmptyView(tv_empty);
		// Positions given to this listener include header rows, so they must be shifted before the
		// adapter is read.
		lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// For example, with one header, a tap at list position 3 reads adapter item 2.
				int position1 = position
						- lv_citylist.getHeaderViewsCount();
				CityListBean.Item cityListBean = cityListAdapter.getItem(position1);

				// Reuses the intent that started this activity as the result, so its extras go
				// back along with cityName.
				Intent intent = CityListActivity.this.getIntent();
				intent.putExtra("cityName", cityListBean.name);
				CityListActivity.this.setResult(8001, intent);
				finish();
			}
		});
		sidebarView_city.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {

			@Override
			public void onLetterClicked(String letter) {
				// Only the letter's first character is looked up. A negative result is passed to
				// setSelection unchanged instead of being shifted by the header count.
				int position = cityListAdapter.getPositionForSection(letter
						.charAt(0));
				// 为listview选中对应字母的位置（列表位置含 header）
				lv_citylist.setSelection(position < 0 ? position : position + lv_citylist.getHeaderViewsCount());
			}

		});
	}

	/**
	 * Asks for page 1 with a page size of 1000, so up to 1000 cities arrive in one reply. The id
	 * "cityList" is what onNetEnd matches on.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		// 提交获取城市信息请求
		RestNetCallHelper.callNet(
				this,
				MyNetApiConfig.jjr,
				MyNetRequestConfig.cityList(CityListActivity.this, 1, 1000),
				"cityList", this);
	}

	@Override
	public void onNetNoStart(String requestId) {

	}

	@Override
	public void onNetStart(String requestId) {

	}

	@Override
	public void onNetEnd(String requestId, int tag, NetResponse response) {
		// Only the "cityList" reply with tag 1 is handled; any other tag leaves the list as it
		// was.
		if ("cityList".equals(requestId) && tag == 1) {
			// 获取body-body数据
			String body = response.body.toString();
			try {
				CityListBean clb = CityListBean.parseListJson(body);

				// Cities under "#" sort after every letter. When both are "#", they count as equal.
				Collections.sort(clb.items, new Comparator<CityListBean.Item>() {
					@Override
					public int compare(CityListBean.Item p1, CityListBean.Item p2) {
						// For example, B, #, A sorts to A, B, #. compareTo is case-sensitive, so a
						// lowercase letter sorts after every uppercase one.
						return p1.firstLetter.equals("#") ? (p2.firstLetter
								.equals("#") ? 0 : 1) : p2.firstLetter
								.equals("#") ? -1 : p1.firstLetter
								.compareTo(p2.firstLetter);
					}
				});

				cityListAdapter.setData(clb.items);
			} catch (JSONException e) {
				// When parsing fails, the adapter keeps whatever data it had before.
				e.printStackTrace();
			}

		}

	}

}
