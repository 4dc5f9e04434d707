/*
 * Shows the signed-in account's shipping addresses and lets the user either pick one for a caller
 * or open one for viewing. initView loads the list through District.addressList, using the account
 * id from preferences, and hands the result to the adapter. The result is also kept in datas so
 * that a row tap can map its position back to an AddressInfo. When the screen is started with the
 * chooseAddress extra, a tap first makes that address the default on the server and only then
 * returns its name, mobile and address to the caller. The detail screen and the add-address screen
 * are both started with request code 10, and a RESULT_OK from either reloads the list the same way
 * initView does.
 */
package com.rl.ui.mine.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.R;
import com.rl.tools.PreferenceUtils;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AddressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	/**
	 * Shared factory from which each request gets a District instance bound to this activity.
	 */
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();

	private ListView list;
	private AddressListAdapter mAddressListAdapter;
	/**
	 * Replaced as a whole by each successful load; row click positions index into it.
	 */
	private ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的收货地址");
		setTitleBtn("新增");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void initView() {
		mAddressListAdapter = new AddressListAdapter(this);
		list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mAddressListAdapter);
		// Query for the account's shipping addresses: entity is account, addressType is shipping,
		// and entityId is the value stored under cosmosPassportId4session. onActivityResult
		// rebuilds the same three keys for the reload.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("entity", "account");
		map.put("addressType", "shipping");
		map.put("entityId", PreferenceUtils.getStringPreference(
				"cosmosPassportId4session", this));
		// The spinner is closed in both onSuccees and onError, so each finished request ends it.
		showProgress();
		District district = FACTORY.getDistrict(AddressListAct.this);
		district.addressList(getResources(), map,
				new District.AddressListHandler() {
					@Override
					public void onSuccees(Object result) {
						// The handler delivers an untyped Object, and this cast expects it to be
						// an ArrayList of AddressInfo.
						datas = (ArrayList<AddressInfo>) result;
						ArrayList<JSONObject> jdata = new ArrayList<JSONObject>();
						JSONObject j = new JSONObject();
						for (int i = 0; i < datas.size(); i++) {
							String firstName = datas.get(i).firstName;
							String id = datas.get(i).id;
							String street = datas.get(i).street;
							String districtLabel = datas.get(i).districtLabel;
							String mobile = datas.get(i).mobile;
							try {
								j.put("firstName", firstName);
								j.put("id", id);
								j.put("street", street);
								j.put("districtLabel", districtLabel);
								j.put("mobile", mobile);
								jdata.add(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Adapter errors are printed and swallowed, so closeProgress below still
						// runs.
						try {
							mAddressListAdapter.setDatas(datas);
						} catch (Exception e) {
							e.printStackTrace();
						}
						closeProgress();
					}

					@Override
					public void onError(String message) {
						closeProgress();

					}
				});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// position maps straight into datas, which is the list last handed to the adapter.
				final AddressInfo info = datas.get(position);
				String id = info.id;
				// chooseAddress sets the mode: true when a caller wants an address returned, and
				// false or absent to open the detail screen instead.
				boolean isChoose = getIntent().getBooleanExtra("chooseAddress",
						false);
				if (isChoose) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("addressId", id);
					showProgress();
					District district = FACTORY.getDistrict(AddressListAct.this);
					district.setDefaultAddress(getResources(), map,
							new District.SetDefaultAddressAddressHandler() {
								@Override
								public void onSuccees(String datas) {
									closeProgress();
									// Only a reply of exactly "1" returns a result. Any other
									// reply just closes the spinner and leaves this screen open.
									if (datas.equals("1")) {
										Intent intent = new Intent();
										intent.putExtra("firstName",
												info.firstName);
										intent.putExtra("mobile", info.mobile);
										// The address extra is the district label with every
										// hyphen removed, followed by the street. For example,
										// "A-B-C" and "12 Road" give "ABC12 Road".
										intent.putExtra(
												"address",
												(info.districtLabel.replaceAll(
														"-", "") +
														info.street));
										setResult(RESULT_OK, intent);
										finish();
									}
								}

								@Override
								public void onError(String message) {
									closeProgress();

								}
							});

				} else {
					Intent intent = new Intent(AddressListAct.this,
							AddressDetailAct.class);
					intent.putExtra("id", id);
					// Request code 10 is shared with the add-address screen, so one branch in
					// onActivityResult reloads the list after either screen.
					startActivityForResult(intent, 10);
				}
			}
		});

	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected boolean onPageNext() {
		// Clears the cityListAct preferences, the same file that CountryListAct fills with the
		// picked district label and code, so a new address starts without an earlier pick.
		SharedPreferences settings = getSharedPreferences("cityListAct",
				MODE_PRIVATE);
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.clear().commit();
		Intent i = new Intent(AddressListAct.this, AddressEditAct.class);
		// type 0 is the same value the district pickers put in their map when they open
		// AddressEditAct.
		i.putExtra("type", 0);
		startActivityForResult(i, 10);
		return super.onPageNext();
	}

	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when a screen started with request code 10 reports RESULT_OK; a cancelled
		// return keeps the current list.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			District district = FACTORY.getDistrict(AddressListAct.this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("entity", "account");
			map.put("addressType", "shipping");
			map.put("entityId", PreferenceUtils.getStringPreference(
					"cosmosPassportId4session", this));
			showProgress();
			district.addressList(getResources(), map,
					new District.AddressListHandler() {
						@Override
						public void onSuccees(Object result) {
							datas = (ArrayList<AddressInfo>) result;
							ArrayList<JSONObject> jdata = new ArrayList<JSONObject>();
							JSONObject j = new JSONObject();
							for (int i = 0; i < datas.size(); i++) {
								String firstName = datas.get(i).firstName;
								String id = datas.get(i).id;
								String street = datas.get(i).street;
								String districtLabel = datas.get(i).districtLabel;
								String mobile = datas.get(i).mobile;
								try {
									j.put("firstName", firstName);
									j.put("id", id);
									j.put("street", street);
									j.put("districtLabel", districtLabel);
									j.put("mobile", mobile);
									jdata.add(j);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							try {
								mAddressListAdapter.setDatas(datas);
							} catch (Exception e) {
								e.printStackTrace();
							}
							closeProgress();
						}

						@Override
						public void onError(String message) {
							closeProgress();

						}
					});
		}
	}
}
