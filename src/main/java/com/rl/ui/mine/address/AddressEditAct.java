/*
 * Form for adding or editing a delivery address, chosen by the integer "type" extra: 0 or absent
 * adds a new one, and 1 edits the AddressInfo passed as "addressinfo". The district is picked on a
 * separate ProvinceListAct screen and travels through the "cityListAct" shared preferences. Edit
 * mode seeds those preferences, and onResume reads the label and code back into the form. Tapping
 * the title button validates the fields and sends them to the District service's editAddress or
 * saveAddress; a "1" reply sets RESULT_OK and finishes.
 */
package com.rl.ui.mine.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

public class AddressEditAct extends AbsTitleNetFragmentAct{

	private EditText remarkText;
	private EditText firstName;
	private EditText mobilephone;
	private EditText phone;
	private EditText email;
	/**
	 * District code read from the preferences in onResume; it is sent as "code" and is never typed
	 * by the user.
	 */
	private String code;
	private EditText districtlabel;
	private EditText street;
	private String addressId;
	public static final String EXTRA_KEY_TYPE = "type";
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	/**
	 * 0 means add and 1 means edit; it is read from the intent in both initTitle and init.
	 */
	private int flag;
	

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		Intent getintent = getIntent();
		flag = getintent.getIntExtra(EXTRA_KEY_TYPE, 0);
		if(flag == 0){
			this.setTitleText("新增收货地址");
		}
		else{
			this.setTitleText("收货地址编辑");
		}
		this.setTitleBtn("保存");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_edit;
	}

	@Override
	protected void initView() {
		remarkText = (EditText) findViewById(R.id.remark);
		firstName = (EditText) findViewById(R.id.firstName);
		mobilephone = (EditText) findViewById(R.id.mobilephone);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		districtlabel = (EditText) findViewById(R.id.district);
		street = (EditText) findViewById(R.id.street);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The district field opens ProvinceListAct without expecting a result; the choice comes
		// back through the shared preferences that onResume reads.
		districtlabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddressEditAct.this,ProvinceListAct.class);
				AddressEditAct.this.startActivity(intent);
				
			}
		});
	
		Intent getintent = getIntent();
		flag = getintent.getIntExtra(EXTRA_KEY_TYPE, 0);
		// Only edit mode prefills; any value other than 1 leaves the form empty.
		if(flag == 1){
			// Expects a serialized AddressInfo under "addressinfo" whenever type is 1, as
			// AddressDetailAct.onPageNext supplies.
			AddressInfo addressInfo = (AddressInfo) getIntent().getSerializableExtra("addressinfo");
			remarkText.setText(addressInfo.remark);
			firstName.setText(addressInfo.firstName);
			mobilephone.setText(addressInfo.mobile);
			phone.setText(addressInfo.phone);
			email.setText(addressInfo.email);
			districtlabel.setText(addressInfo.districtLabel);
			street.setText(addressInfo.street);
			// Kept only for the editAddress request.
			addressId = addressInfo.id;
			// Storing the current label and code under the keys onResume reads keeps the existing
			// district shown and sent unless the user picks another one; commit writes
			// synchronously.
			getSharedPreferences("cityListAct", MODE_PRIVATE).edit().putString("label", addressInfo.districtLabel).putString("code", addressInfo.districtId).commit();
		}
		
	}
	public void fillText(AddressInfo addressInfo){
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取输入的省市区
		SharedPreferences sharedPreferences = getSharedPreferences("cityListAct", MODE_PRIVATE);
		String label = sharedPreferences.getString("label", "");
		// Both values default to the empty string if never stored. In add mode, whatever an
		// earlier edit or pick left in these preferences is used.
		this.code = sharedPreferences.getString("code", "");
		districtlabel.setText(label);
	}
	@Override
	protected boolean onPageNext() {
		District district = FACTORY.getDistrict(this);
		if(flag == 1){
			String remarkstr = remarkText.getText().toString().trim();
			String firstNamestr = firstName.getText().toString().trim();
			String mobilephonestr = mobilephone.getText().toString().trim();
			String phonestr = phone.getText().toString().trim();
			String emailstr = email.getText().toString().trim();
			String districtstr = districtlabel.getText().toString().trim();
			String streetstr = street.getText().toString().trim();
			// Checks run in order: receiver name, at least one phone number, district, then
			// street. The first failure shows a toast and returns false without sending a request.
			// Remark and email may be empty; for example, mobile "" with phone "12345" passes the
			// phone check.
			if (firstNamestr.length() < 1) {
				ToastManager.getInstance(this).showText("收货人不能为空");
				return false;
			}
			if (mobilephonestr.length() < 1&&phonestr.length()<1) {
				ToastManager.getInstance(this).showText("手机号码和固定电话至少填一个");
				return false;
			}
			if (districtstr.length() < 1) {
				ToastManager.getInstance(this).showText("所在区域不能为空");
				return false;
			}
			if (streetstr.length() < 1) {
				ToastManager.getInstance(this).showText("详细地址不能为空");
				return false;
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("remark", remarkstr);
			map.put("firstName", firstNamestr);
			map.put("mobilephone", mobilephonestr);
			map.put("phone", phonestr);
			// The code comes from the preferences, not from the district text, so only the label
			// is checked for emptiness while the stored code is what gets sent.
			map.put("code", code);
			map.put("street", streetstr);
			map.put("email", emailstr);
			// addressId tells the service which record to update; the add branch omits it.
			map.put("addressId", addressId);
			showProgress();
			district.editAddress(getResources(), map, new District.EditAddressHandler() {
				@Override
				public void onSuccees(String datas) {
					closeProgress();
					// A reply other than "1" closes the progress indicator with no message.
					if(datas.equals("1")){
						ToastManager.getInstance(AddressEditAct.this).showText("修改成功");
						Intent intent = new Intent();
						AddressEditAct.this.setResult(RESULT_OK, intent);
						AddressEditAct.this.finish();
					}
					
				}
				@Override
				public void onError(String mag) {
					closeProgress();
					
				}
			});	
		}
		else{
			// Same reads and checks as the edit branch; only the request differs.
			String remarkstr = remarkText.getText().toString().trim();
			String firstNamestr = firstName.getText().toString().trim();
			String mobilephonestr = mobilephone.getText().toString().trim();
			String phonestr = phone.getText().toString().trim();
			String emailstr = email.getText().toString().trim();
			String districtstr = districtlabel.getText().toString().trim();
			String streetstr = street.getText().toString().trim();
			if (firstNamestr.length() < 1) {
				ToastManager.getInstance(this).showText("收货人不能为空");
				return false;
			}
			if (mobilephonestr.length() < 1&&phonestr.length()<1) {
				ToastManager.getInstance(this).showText("手机号码和固定电话至少填一个");
				return false;
			}
			if (districtstr.length() < 1) {
				ToastManager.getInstance(this).showText("所在区域不能为空");
				return false;
			}
			if (streetstr.length() < 1) {
				ToastManager.getInstance(this).showText("详细地址不能为空");
				return false;
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("remark", remarkstr);
			map.put("firstName", firstNamestr);
			map.put("mobilephone", mobilephonestr);
			map.put("phone", phonestr);
			map.put("code", code);
			map.put("street", streetstr);
			map.put("email", emailstr);
			showProgress();
			// saveAddress creates a new record. Unlike editAddress, a reply other than "1" shows a
			// generic failure toast.
			district.saveAddress(getResources(), map, new District.SaveAddressHandler() {
				@Override
				public void onSuccees(String result) {
					closeProgress();
					if(result.equals("1")){
						ToastManager.getInstance(AddressEditAct.this).showText("新增成功");
						Intent intent = new Intent();
						AddressEditAct.this.setResult(RESULT_OK, intent);
						AddressEditAct.this.finish();
					}else{
						ToastManager.getInstance(AddressEditAct.this).showText("新增失败");
					}
				}
				@Override
				public void onError(String mag) {
					closeProgress();
					
				}
			});

		}
		
		// The requests complete through callbacks, so this returns right after sending; finishing
		// happens later in onSuccees.
		return super.onPageNext();
	}
	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}
}
