/*
 * Shows the user's name and mobile number from the launching intent, fills an identity-type
 * spinner, and loads a region tree that drives a chain of dependent spinners: province, city,
 * district, village, floor, unit and room. Every server reply comes back through onNetEnd, which
 * tells the replies apart by request id. The "getCity" reply builds lookup maps keyed by parent id
 * and attaches listeners, so each selection refills the next spinner and preselects the entry
 * named by an intent extra. Choosing a district sends "villageListInfo", which does the same for
 * the lower four levels. onPageNext sends "changeInfo"; a success reply finishes the activity, and
 * any other reply shows the server's message.
 */
package com.rl.ls.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CityBean;
import com.rl.ls.net.data.DistrictBean;
import com.rl.ls.net.data.FloorBean;
import com.rl.ls.net.data.PiovrnceBean;
import com.rl.ls.net.data.RoomBean;
import com.rl.ls.net.data.UnitBean;
import com.rl.ls.net.data.VillBean;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoEditFragment extends AbsTitleNetFragment{
	/**
	 * Bound to the view with id phone in initView; it only displays the mobile number and is never
	 * sent back.
	 */
	private TextView dianhua;
	private EditText xingming;
	/**
	 * The spinner fields hold the cascading pickers; each listener below rebuilds the adapter of
	 * the next spinner down the chain.
	 */
	Spinner shenfenleixin;
	Spinner sheng;
	Spinner shi;
	Spinner qu;
	Spinner xiaoqumingcheng;
	Spinner louhao;
	Spinner danyuanhao;
	Spinner huhao;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_me;
	}
	@Override
	protected int getBodyView() {
		return R.layout.info_edit_fragment;
	}
	@Override
	protected int getTitleBarType() {
		return 7;
	}
	@Override
	protected boolean onPageBack() {
		return false;
	}
	@Override
	protected boolean onPageNext() {
		
		// Appending "" turns the selected item into a String; if nothing is selected, the result
		// is the text "null". Any label not listed below is sent unchanged.
		String userType =shenfenleixin.getSelectedItem()+"";
		if ("户主家人".equals(userType)) {
			userType="wy_yz";
		}else if ("租户".equals(userType)) {
			userType="wy_zh";
		}else if ("户主".equals(userType)){
			userType="wy_hz";
		}
		// Both casts need the adapters filled from "villageListInfo". The value sent as unit is
		// the selected room's roomId, not a UnitBean id.
		String village =((VillBean)xiaoqumingcheng.getSelectedItem()).villId;
		String unit =((RoomBean)huhao.getSelectedItem()).roomId;
		String username=xingming.getText().toString().trim();
		
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.common,
				MyNetRequestConfig.changeInfo(getActivity(), userType, village, unit, username),
				"changeInfo", this);
		
		// Returning true reports that the step was handled. The result of the request arrives
		// later in onNetEnd under "changeInfo".
		return true;
	}
	
	@Override
	protected void initTitle() {
		setTitleText("编辑个人资料");
	}
	
	/**
	 * Binds every view field. init reads xingming, dianhua and shenfenleixin, so those fields must
	 * already be bound when it runs.
	 */
	@Override
	protected void initView(View v) {
		dianhua=(TextView) v.findViewById(R.id.phone);
		xingming=(EditText) v.findViewById(R.id.name);
		shenfenleixin=(Spinner) v.findViewById(R.id.shenfenleixin);
		sheng=(Spinner) v.findViewById(R.id.sheng);
		shi=(Spinner) v.findViewById(R.id.shi);
		qu=(Spinner) v.findViewById(R.id.qu);
		xiaoqumingcheng=(Spinner) v.findViewById(R.id.xiaoqumingcheng);
		louhao=(Spinner) v.findViewById(R.id.louhao);
		danyuanhao=(Spinner) v.findViewById(R.id.danyuanhao);
		huhao=(Spinner) v.findViewById(R.id.huhao);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The extras are read from the host activity's intent. A missing extra leaves the field
		// with null text.
		String getName=getActivity().getIntent().getStringExtra("getName");
		String getMobile=getActivity().getIntent().getStringExtra("getMobile");
		xingming.setText(getName);
		dianhua.setText(getMobile);
		final String getShengfen=getActivity().getIntent().getStringExtra("getShengfen");
		
		// The current identity is always added first, so it appears at spinner position 0, which
		// is the default selection. If the extra matches none of the three labels, the list stays
		// empty and the spinner has nothing to select.
		final ArrayList<String> list1 = new ArrayList<String>();
		if ("户主家人".equals(getShengfen)) {
			list1.add("户主家人");
			list1.add("租户");
			list1.add("户主");
		}else if("租户".equals(getShengfen)){
			list1.add("租户");
			list1.add("户主家人");
			list1.add("户主");
		}else if ("户主".equals(getShengfen)){
			list1.add("户主");
			list1.add("租户");
			list1.add("户主家人");
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item_txt, list1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		shenfenleixin.setAdapter(adapter);
		
		
		// Starts the chain of loads. The reply is routed back to onNetEnd under the id "getCity".
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.common,
				MyNetRequestConfig.getCity(getActivity(), "0"),
				"getCity", this);
		
		
	}
	/**
	 * Flat lists parsed from replies. Each matching "Change" map groups child rows under their
	 * parent's id so a listener can fetch one level with a single get.
	 */
	ArrayList<PiovrnceBean> mPiovrnce=new ArrayList<PiovrnceBean>();
	ArrayList<CityBean> mCity=new ArrayList<CityBean>();
	HashMap<String, ArrayList<CityBean>> mCityChange=new HashMap<String, ArrayList<CityBean>>();
	ArrayList<DistrictBean> mDistrict=new ArrayList<DistrictBean>();
	HashMap<String, ArrayList<DistrictBean>> mDistrictChange=new HashMap<String, ArrayList<DistrictBean>>();
	
	ArrayList<VillBean> mVill=new ArrayList<VillBean>();
	
	ArrayList<FloorBean> mFloor=new ArrayList<FloorBean>();
	HashMap<String, ArrayList<FloorBean>> mFloorChange=new HashMap<String, ArrayList<FloorBean>>();
	
	ArrayList<UnitBean> mUnit=new ArrayList<UnitBean>();
	HashMap<String, ArrayList<UnitBean>> mUnitChange=new HashMap<String, ArrayList<UnitBean>>();
	
	ArrayList<RoomBean> mRoom=new ArrayList<RoomBean>();
	HashMap<String, ArrayList<RoomBean>> mRoomChange=new HashMap<String, ArrayList<RoomBean>>();
	
	@Override
	public void onNetEnd(String id, final int type, NetResponse netResponse) {
		// Only type 1 is handled in every branch; replies of any other type fall through to
		// super.onNetEnd with no local change.
		if ("getCity".equals(id)) {
			if (1==type) {
				try {
					String json = netResponse.body.toString();
					// The same reply text is parsed three times. Each bean parser pulls out its
					// own level of the region tree.
					mPiovrnce=PiovrnceBean.parseArrayJson(json);
					mCity=CityBean.parseArrayJson(json);
					mDistrict=DistrictBean.parseArrayJson(json);
					
					// Stays 0 when no province name equals the "getSheng" extra, so the first
					// province is shown.
					int ppPosition=0;
					String getSheng=getActivity().getIntent().getStringExtra("getSheng");
					for (int i = 0; i < mPiovrnce.size(); i++) {
						if (getSheng.equals(mPiovrnce.get(i).piovrnce)) {
							ppPosition=i;
							break;
						}
					}
					// Groups cities by province by comparing each city's parentDataId with the
					// province's piovrnceId. For example, a province with id "p1" gets every city
					// whose parentDataId is "p1". A province with no cities still gets an empty
					// list, so a later get never returns null for a listed province.
					for (int i = 0; i < mPiovrnce.size(); i++) {
						ArrayList<CityBean> c=new ArrayList<CityBean>();
						for (int j = 0; j < mCity.size(); j++) {
							if (mPiovrnce.get(i).piovrnceId.equals(mCity.get(j).parentDataId)) {
								// Copies the three fields into a new bean rather than reusing the
								// parsed instance.
								CityBean mCityBean=new CityBean();
								mCityBean.city=mCity.get(j).city;
								mCityBean.cityId=mCity.get(j).cityId;
								mCityBean.parentDataId=mCity.get(j).parentDataId;
								c.add(mCityBean);
							}
						}
						mCityChange.put(mPiovrnce.get(i).piovrnceId, c);
					}
					// Same grouping one level down: districts keyed by the cityId of their parent
					// city.
					for (int i = 0; i < mCity.size(); i++) {
						ArrayList<DistrictBean> d=new ArrayList<DistrictBean>();
						for (int j = 0; j < mDistrict.size(); j++) {
							if (mCity.get(i).cityId.equals(mDistrict.get(j).parentDataId)) {
								DistrictBean mDistrictBean=new DistrictBean();
								mDistrictBean.district=mDistrict.get(j).district;
								mDistrictBean.districtId=mDistrict.get(j).districtId;
								mDistrictBean.parentDataId=mDistrict.get(j).parentDataId;
								d.add(mDistrictBean);
							}
						}
						mDistrictChange.put(mCity.get(i).cityId, d);
					}
					
					ArrayAdapter<PiovrnceBean> adapterP = new ArrayAdapter<PiovrnceBean>(getActivity(),
							R.layout.spinner_item_txt,
							mPiovrnce);
					adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					sheng.setAdapter(adapterP);
					// The listener is attached after setSelection. A Spinner reports its first
					// selection during layout, so this listener still fires for the preselected
					// province, and that starts the cascade.
					sheng.setSelection(ppPosition);
					sheng.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, final int arg2, long arg3) {
							// arg2 is the province position, which indexes mPiovrnce because the
							// adapter is backed by that list.
							final ArrayList<CityBean> c=mCityChange.get(mPiovrnce.get(arg2).piovrnceId);
							
							int ccPosition=0;
							// The extra is read again on every selection. After the user picks
							// another province, the code still tries to match the same city name
							// and falls back to position 0.
							String getShi=getActivity().getIntent().getStringExtra("getShi");
							for (int i = 0; i < c.size(); i++) {
								if (getShi.equals(c.get(i).city)) {
									ccPosition=i;
									break;
								}
							}
							
							ArrayAdapter<CityBean> adapterC = new ArrayAdapter<CityBean>(getActivity(),
									R.layout.spinner_item_txt,
									c);
							adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							shi.setAdapter(adapterC);
							shi.setSelection(ccPosition);
							shi.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, final int arg2, long arg3) {
									// Looks up districts with the cityId of the selected city from
									// the captured list c, which backs this spinner's adapter.
									final ArrayList<DistrictBean> d=mDistrictChange.get(c.get(arg2).cityId);
									
									
									int ddPosition=0;
									String getQu=getActivity().getIntent().getStringExtra("getQu");
									ArrayList<DistrictBean> dd=new ArrayList<DistrictBean>();
									for (int i = 0; i < d.size(); i++) {
										if (getQu.equals(d.get(i).district)) {
											ddPosition=i;
											break;
										}
									}
									
									ArrayAdapter<DistrictBean> adapterD = new ArrayAdapter<DistrictBean>(getActivity(),
											R.layout.spinner_item_txt,
											d);
									adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

									// Setting a new adapter and selection here fires the district
									// listener below, just as the province selection did for
									// cities.
									qu.setAdapter(adapterD);
									qu.setSelection(ddPosition);
									qu.setOnItemSelectedListener(new OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> arg0, View arg1,
												final int arg2, long arg3) {
											
											// Empty adapters are put on the four lower spinners
											// first, so values from the previous district are not
											// shown while the village request is pending.
											ArrayList<VillBean> mv=new ArrayList<VillBean>();
											ArrayAdapter<VillBean> adapterV = new ArrayAdapter<VillBean>(getActivity(),
													R.layout.spinner_item_txt,
													mv);
											adapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											xiaoqumingcheng.setAdapter(adapterV);
											
											ArrayList<FloorBean> mf=new ArrayList<FloorBean>();
											ArrayAdapter<FloorBean> adapterF = new ArrayAdapter<FloorBean>(getActivity(),
													R.layout.spinner_item_txt,
													mf);
											adapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											louhao.setAdapter(adapterF);
											
											ArrayList<UnitBean> mu=new ArrayList<UnitBean>();
											ArrayAdapter<UnitBean> adapterU = new ArrayAdapter<UnitBean>(getActivity(),
													R.layout.spinner_item_txt,
													mu);
											adapterU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											danyuanhao.setAdapter(adapterU);
											
											ArrayList<RoomBean> mr=new ArrayList<RoomBean>();
											ArrayAdapter<RoomBean> adapterR = new ArrayAdapter<RoomBean>(getActivity(),
													R.layout.spinner_item_txt,
													mr);
											adapterR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											huhao.setAdapter(adapterR);
											
											
											// The request asks for the villages of the chosen
											// district. Its reply is handled in the
											// "villageListInfo" branch.
											RestNetCallHelper.callNet(getActivity(),
													MyNetApiConfig.common,
													MyNetRequestConfig.villageListInfo(getActivity(),d.get(arg2).districtId),
													"villageListInfo", InfoEditFragment.this);
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> arg0) {
											
										}
									});
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {
									
								}
							});
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("villageListInfo".equals(id)) {
			if (1==type) {
				// A label is set on the title button only once village data exists, which is also
				// what the casts in onPageNext depend on.
				setTitleBtn("提交");
				String json = netResponse.body.toString();
				
				try {
					// Clearing empties the lists that the previous adapters hold; each field is
					// then pointed at a freshly parsed list. The "Change" maps are not cleared, so
					// put replaces matching keys and keeps older ones.
					mVill.clear();
					mFloor.clear();
					mUnit.clear();
					mRoom.clear();
					
					mVill=VillBean.parseArrayJson(json);
					mFloor=FloorBean.parseArrayJson(json);
					mUnit=UnitBean.parseArrayJson(json);
					mRoom=RoomBean.parseArrayJson(json);
					// Defaults to the first village when none matches the "getXiaoqu" extra.
					int vvPosition=0;
					String getXiaoqu=getActivity().getIntent().getStringExtra("getXiaoqu");
					ArrayList<VillBean> vv=new ArrayList<VillBean>();
					for (int i = 0; i < mVill.size(); i++) {
						if (getXiaoqu.equals(mVill.get(i).villName)) {
							vvPosition=i;
							break;
						}
					}
					
					// Floors are linked to a village when the floor's id field equals the villId.
					// Each village is keyed even when it has no floors.
					for (int i = 0; i < mVill.size(); i++) {
						ArrayList<FloorBean> c=new ArrayList<FloorBean>();
						for (int j = 0; j < mFloor.size(); j++) {
							if (mVill.get(i).villId.equals(mFloor.get(j).id)) {
								FloorBean mFloorBean=new FloorBean();
								mFloorBean.floorId=mFloor.get(j).floorId;
								mFloorBean.floorName=mFloor.get(j).floorName;
								mFloorBean.id=mFloor.get(j).id;
								c.add(mFloorBean);
							}
						}
						mFloorChange.put(mVill.get(i).villId, c);
					}
					// Units are linked to a floor when UnitBean.id equals the floorId. For
					// example, a floor "f2" collects every unit whose id is "f2".
					for (int i = 0; i < mFloor.size(); i++) {
						ArrayList<UnitBean> c=new ArrayList<UnitBean>();
						for (int j = 0; j < mUnit.size(); j++) {
							if (mFloor.get(i).floorId.equals(mUnit.get(j).id)) {
								UnitBean mUnitBean=new UnitBean();
								mUnitBean.unitId=mUnit.get(j).unitId;
								mUnitBean.unitName=mUnit.get(j).unitName;
								mUnitBean.id=mUnit.get(j).id;
								c.add(mUnitBean);
							}
						}
						mUnitChange.put(mFloor.get(i).floorId, c);
					}
					// Rooms are linked to a unit when RoomBean.id equals the unitId.
					for (int i = 0; i < mUnit.size(); i++) {
						ArrayList<RoomBean> c=new ArrayList<RoomBean>();
						for (int j = 0; j < mRoom.size(); j++) {
							if (mUnit.get(i).unitId.equals(mRoom.get(j).id)) {
								RoomBean mRoomBean=new RoomBean();
								mRoomBean.roomId=mRoom.get(j).roomId;
								mRoomBean.roomName=mRoom.get(j).roomName;
								mRoomBean.id=mRoom.get(j).id;
								c.add(mRoomBean);
							}
						}
						mRoomChange.put(mUnit.get(i).unitId, c);
					}
					
					ArrayAdapter<VillBean> adapterV = new ArrayAdapter<VillBean>(getActivity(),
							R.layout.spinner_item_txt,
							mVill);
					adapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					xiaoqumingcheng.setAdapter(adapterV);
					// As with the province spinner, the first selection is reported during layout,
					// so the floor cascade starts for the preselected village.
					xiaoqumingcheng.setSelection(vvPosition);
					xiaoqumingcheng.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, final int arg2, long arg3) {
							// arg2 indexes mVill, which backs this adapter. The floor list comes
							// from the map filled above.
							final ArrayList<FloorBean> f=mFloorChange.get(mVill.get(arg2).villId);
							
							
							int ffPosition=0;
							// Each level matches its own intent extra by display name
							// ("getLouhao", "getDanyuan", "getHuhao") and uses 0 when nothing
							// matches.
							String getLouhao=getActivity().getIntent().getStringExtra("getLouhao");
							for (int i = 0; i < f.size(); i++) {
								if (getLouhao.equals(f.get(i).floorName)) {
									ffPosition=i;
									break;
								}
							}
							
							ArrayAdapter<FloorBean> adapterF = new ArrayAdapter<FloorBean>(getActivity(),
									R.layout.spinner_item_txt,
									f);
							adapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							louhao.setAdapter(adapterF);
							louhao.setSelection(ffPosition);
							louhao.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										final int arg2, long arg3) {
									// Units for the selected floor, found by the floorId of the
									// captured floor list f.
									final ArrayList<UnitBean> u=mUnitChange.get(f.get(arg2).floorId);

									
									int uuPosition=0;
									String getDanyuan=getActivity().getIntent().getStringExtra("getDanyuan");
									for (int i = 0; i < u.size(); i++) {
										if (getDanyuan.equals(u.get(i).unitName)) {
											uuPosition=i;
											break;
										}
									}
									
									ArrayAdapter<UnitBean> adapterU = new ArrayAdapter<UnitBean>(getActivity(),
											R.layout.spinner_item_txt,
											u);
									adapterU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									danyuanhao.setAdapter(adapterU);
									danyuanhao.setSelection(uuPosition);
									danyuanhao.setOnItemSelectedListener(new OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> arg0,
												View arg1, int arg2,
												long arg3) {
											// Rooms for the selected unit. This is the last level,
											// so no listener is attached to huhao.
											final ArrayList<RoomBean> r=mRoomChange.get(u.get(arg2).unitId);

											
											int rrPosition=0;
											String getHuhao=getActivity().getIntent().getStringExtra("getHuhao");
											for (int i = 0; i < r.size(); i++) {
												if (getHuhao.equals(r.get(i).roomName)) {
													rrPosition=i;
													break;
												}
											}
											
											ArrayAdapter<RoomBean> adapterR = new ArrayAdapter<RoomBean>(getActivity(),
													R.layout.spinner_item_txt,
													r);
											adapterR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											huhao.setAdapter(adapterR);
											// The room selected here is the one onPageNext reads
											// as its room id.
											huhao.setSelection(rrPosition);
										}
										@Override
										public void onNothingSelected(
												AdapterView<?> arg0) {

										}
									});
								}
								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else if ("changeInfo".equals(id)) {
			// A reply of type 1 is read through the nested objects result, scommerce,
			// WY_ACC_INFO_UPDATE and object.
			if (1==type) {
				String json = netResponse.body.toString();
				try {
					JSONObject j=new JSONObject(json);
					JSONObject object=j.getJSONObject("result")
							.getJSONObject("scommerce")
							.getJSONObject("WY_ACC_INFO_UPDATE")
							.getJSONObject("object");
					int success=object.getInt("success");
					// A success value of 1 closes the activity. Any other value shows the server's
					// msg text.
					if (success==1) {
						getActivity().finish();
					}else {
						String info=object.getString("msg");
						ToastManager.getInstance(getActivity()).showText(info);
					}
				} catch (JSONException e) {
					// A missing key or malformed body ends here and shows a fixed failure message
					// instead.
					ToastManager.getInstance(getActivity()).showText("修改个人资料失败");
					e.printStackTrace();
				}
			}
		}
		// Runs after every branch, whatever the id or type, so the base class always sees the
		// reply.
		super.onNetEnd(id, type, netResponse);
	}
}
