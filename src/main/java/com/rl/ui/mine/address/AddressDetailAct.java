/*
 * Shows one delivery address, loaded by the id passed in the starting intent, and lets the user
 * delete it, make it the default or open it for editing. init sends the id through the District
 * service and fills the text views from the reply. It also keeps the reply's AddressInfo for the
 * edit screen. A successful delete, a successful set-default and a successful return from
 * AddressEditAct each set RESULT_OK and finish, so the caller can reload its list.
 */
package com.rl.ui.mine.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

public class AddressDetailAct extends AbsTitleNetFragmentAct implements View.OnClickListener{
	
	private String addressId;
	private String street;
	private String firstName;
	private String mobile;
	private String phone;
	private String email;
	private String districtLabel;
	private String districtState;
	private String districtCountry;
	private String remark;
	/**
	 * Starts as an empty object and is replaced by the loaded one in onSuccees. onPageNext
	 * forwards whichever is held, so tapping edit before the load finishes sends an empty
	 * AddressInfo carrying only the id.
	 */
	private AddressInfo addressinfo = new AddressInfo();
	private LinearLayout delete;
	private TextView remarktext,firstNametext,mobiletext,phonetext,emailtext,districttext
			,districtLabeltext,defaultAddress;
	
	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		this.setTitleText("订单详情");
		this.setTitleBtn("编辑");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_detail;
	}

	@Override
	protected void initView() {
		
		firstNametext = (TextView) findViewById(R.id.firstName);
		remarktext = (TextView) findViewById(R.id.remark);
		mobiletext = (TextView) findViewById(R.id.mobilephone);
		phonetext = (TextView) findViewById(R.id.phone);
		emailtext = (TextView) findViewById(R.id.email);
		districttext = (TextView) findViewById(R.id.district);
		districtLabeltext = (TextView) findViewById(R.id.districtLabel);
		delete = (LinearLayout) findViewById(R.id.delete);
		defaultAddress = (TextView) findViewById(R.id.defaultAddress);
		// This activity is the click listener for both rows; onClick tells them apart by view id.
		delete.setOnClickListener(this);
		defaultAddress.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent getintent = getIntent();
		// The id extra is the only input, and it is reused as addressId for delete, set-default
		// and edit.
		addressId = getintent.getStringExtra("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", addressId);
		showProgress();
		District district = FACTORY.getDistrict(this);
		district.addressDetails(getResources(), map, new District.AddressDetailsHandler() {

			@Override
			public void onSuccees(AddressInfo addressInfo) {
				addressinfo = addressInfo;
				street = addressInfo.street;
				firstName = addressInfo.firstName;
				mobile = addressInfo.mobile;
				phone = addressInfo.phone;
				email = addressInfo.email;
				districtLabel = addressInfo.districtLabel;
				districtState = addressInfo.disState;
				districtCountry = addressInfo.disCountry;
				remark = addressInfo.remark;
				firstNametext.setText(firstName);
				remarktext.setText(remark);
				mobiletext.setText(mobile);
				phonetext.setText(phone);
				emailtext.setText(email);
				// The street goes into the view with id districtLabel, and the district label goes
				// into the view with id district.
				districtLabeltext.setText(street);
				districttext.setText(districtLabel);
				closeProgress();
			}

			@Override
			public void onError(String mag) {
				// On failure the progress indicator is closed and the fields stay empty; no
				// message is shown.
				closeProgress();
				
			}
		});
	}


	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.delete){
			showProgress();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("addressId", addressId);
			District district = FACTORY.getDistrict(this);
			district.deleteAddress(getResources(), map, new District.DeleteAddressHandler() {
				
				@Override
				public void onSuccees(String datas) {
					closeProgress();
					// The service replies with the string "1" on success; any other reply is shown
					// to the user as the message text.
					if(datas.equals("1")){
						ToastManager.getInstance(AddressDetailAct.this).showText("删除成功");
						Intent intent = new Intent();
						AddressDetailAct.this.setResult(RESULT_OK, intent);
						AddressDetailAct.this.finish();
					}
					else{
						ToastManager.getInstance(AddressDetailAct.this).showText(datas);
					}
					
				}
				
				@Override
				public void onError(String mag) {
					closeProgress();
					
				}
			});
			
			
		}
		else if(v.getId() == R.id.defaultAddress){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("addressId", addressId);
			showProgress();
			District district = FACTORY.getDistrict(this);
			district.setDefaultAddress(getResources(), map, new District.SetDefaultAddressAddressHandler() {
				
				@Override
				public void onSuccees(String datas) {
					closeProgress();
					// Only a "1" reply is acted on; any other reply just closes the progress
					// indicator and leaves the screen open.
					if(datas.equals("1")){
						ToastManager.getInstance(AddressDetailAct.this).showText("设置成功");
						Intent intent = new Intent();
						AddressDetailAct.this.setResult(RESULT_OK, intent);
						AddressDetailAct.this.finish();
					}
					
				}
				
				@Override
				public void onError(String mag) {
					closeProgress();
					
				}
			});	
		}
		
	}
	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}
	@Override
	protected boolean onPageNext() {
		Intent intent = new Intent(this,AddressEditAct.class);
		// Type 1 makes AddressEditAct prefill its fields from the "addressinfo" extra and call
		// editAddress instead of saveAddress.
		intent.putExtra("type", 1);
		Bundle mbundle = new Bundle();
		addressinfo.id = addressId;
		mbundle.putSerializable("addressinfo",addressinfo);
		intent.putExtras(mbundle);
		// Request code 10 is matched in onActivityResult.
		startActivityForResult(intent,10);
		return super.onPageNext();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a saved edit also closes this screen and passes RESULT_OK
		// up, letting the list refresh instead of showing stale details.
		if(requestCode == 10 && resultCode == -1){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
