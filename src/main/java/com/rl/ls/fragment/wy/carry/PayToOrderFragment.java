/*
 * Shows the order confirmation screen for a shop's cart and submits the order. initView reads the
 * goods total, delivery fee, shop id and item list from the hosting activity's intent, shows the
 * payable total, and calls init to add one row per item while building the comma-separated id and
 * count strings. onResume fills the delivery address from the locally cached address, or requests
 * the default address when the cache has no name. The confirm button sends the order with those
 * strings and addressId. Both network replies come back to onNetEnd, told apart by their "submit"
 * and "getDefault" tags.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class PayToOrderFragment extends AbsTitleNetFragment {

	private TextView get_info_add,get_info_lx;
	private  LinearLayout goods_infos;
	/** 收货地址id*/
	private String addressId ;
	/**商品总价*/
	private double allPrice;
	/**配送费*/
	private double psf;
	/**优惠后总价*/
	private double conPrice;
	/**优惠金额*/
	private double minPrice;
	/**商品ids*/
	private String goodsIds;
	/**商品nums*/
	private String goodsNums;
	/**备注*/
	private String remark;
	/**商店id*/
	private String shanghuId;
	/**订单id*/
	private String orderId;
	/**订单编号*/
	private String orderNo;
	/**需支付的金额*/
	private String payMoney;
	
	/**
	 * Filled from the intent extra "list" in initView and must be non-null before init walks it.
	 */
	private ArrayList<GoodsBean.Item> itemsList;
	
	/**
	 * Built by init with a trailing comma after each entry, and confirm drops the last character.
	 * Two items with ids 7 and 9 and counts 2 and 1 give "7,9," and "2,1,", which are sent as
	 * "7,9" and "2,1". The trimming needs at least one item.
	 */
	private String ids ="";
	private String nums="";
	private LinearLayout lt_address_info;
	private TextView goods_all_minus;
	private TextView confirm_paytoorder;
	private TextView goods_all_fee;
	private EditText goods_info_remark;
	private boolean payOnlineChosen;
	private TextView goods_info_move_fee;
	/**
	 * Never changed in this class, so every submit carries it empty.
	 */
	private String couponId="";
	private RadioButton pay_onland;
	private RadioButton pay_online;
	
	public PayToOrderFragment() {
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_paytoorder;
	}
	@Override
	protected int getBodyView() {
		return R.layout.carry_order_confirm_fragment;
	}
	@Override
	protected int getTitleBarType() {
		return 2;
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
	protected void initTitle() {
		setTitleText("提交订单");
	}

	@Override
	protected void initView(View v) {
		  lt_address_info = (LinearLayout)v.findViewById(R.id.lt_address_info);
		  goods_infos = (LinearLayout)v.findViewById(R.id.goods_infos);
		  // Missing numeric extras fall back to 0.
		  allPrice = getActivity().getIntent().getDoubleExtra("allPrice",0);
		  psf = getActivity().getIntent().getDoubleExtra("psf",0);
		  shanghuId = getActivity().getIntent().getStringExtra("shanghuId");
		  itemsList = (ArrayList<GoodsBean.Item>) getActivity().getIntent().getSerializableExtra("list");
		  minPrice = 0;
		  goods_info_move_fee = (TextView) v.findViewById(R.id.goods_info_move_fee);
		  // A whole-number fee is shown without decimals: 5.0 becomes "￥5", while 5.5 stays
		  // "￥5.5".
		  if (psf%1.0==0) {
			 int p = new Double(psf).intValue();
			 goods_info_move_fee.setText("￥"+p);
		  }else {
			goods_info_move_fee.setText("￥"+psf);
		  }
		  goods_all_minus = (TextView)v.findViewById(R.id.goods_all_minus);
		  goods_all_fee = (TextView)v.findViewById(R.id.goods_all_fee);
		  get_info_lx = (TextView)v.findViewById(R.id.get_info_lx);
		  get_info_add = (TextView)v.findViewById(R.id.get_info_add);
		  goods_info_remark = (EditText)v.findViewById(R.id.goods_info_remark);
		  confirm_paytoorder = (TextView)v.findViewById(R.id.confirm_paytoorder);
		     // minPrice is always 0 here, so the payable total is allPrice plus the delivery fee and
		     // the discount line stays hidden.
		     conPrice = allPrice+psf-minPrice;
		  if(minPrice>0){
			  goods_all_minus.setVisibility(View.VISIBLE);
			  goods_all_minus.setText("已优惠:"+minPrice);
		  }else{
			  goods_all_minus.setVisibility(View.INVISIBLE);
		  }
		  // The raw double is shown, so a goods total of 12.5 plus a fee of 3 reads "￥15.5".
		  goods_all_fee.setText("￥"+conPrice);
		  
		  // Opens the address list inside StubActivity; when this screen comes back, onResume
		  // rereads the cached address.
		  lt_address_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", ListCarryAddressFragment.class.getName());
				getActivity().startActivity(i);
			}
		});
		  
		  
		  // Must run before any confirm, because confirm trims the ids and nums strings that init
		  // builds.
		  init();
		  
		  confirm_paytoorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm(conPrice);
				
			}
		  });
	}

	/**
	 * Adds one row per item to goods_infos, showing the name, "x" plus the count, and count times
	 * price formatted to two decimals: price 3.5 with count 2 shows "￥ 7.00". ids and nums are
	 * appended to and never reset, so a second call would repeat every entry.
	 */
	private void init() {
		
		for (int i = 0; i < itemsList.size(); i++) {
			View v = View.inflate(getActivity(), R.layout.item_payorder_trends, null);
			
			TextView item_info_name = (TextView)v.findViewById(R.id.item_info_name);
			TextView item_info_num  = (TextView)v.findViewById(R.id.item_info_num);
			TextView item_info_fee = (TextView)v.findViewById(R.id.item_info_fee);
	
			String spid = itemsList.get(i).id;
			String name = itemsList.get(i).name;
			String num = itemsList.get(i).count+"";
			String fee = itemsList.get(i).price+"";
			// Count and price go through strings and back to numbers before they are multiplied.
			int n = Integer.valueOf(num);
			double f = Double.valueOf(fee);
			
			ids=ids+spid+",";
			nums=nums+num+",";
			
			item_info_name.setText(""+name);
			item_info_num.setText("x"+num);
			DecimalFormat df = new DecimalFormat("0.00");
			double pp = f * n;
			String dStr = df.format(pp);
			
			item_info_fee.setText("￥ "+dStr);
			
			goods_infos.addView(v);
		}
		
	}

	
	/**确认订单*/
	private void confirm(Double conPrice) {
			
		remark= goods_info_remark.getText().toString().trim();
		
		//过滤掉最后一位的逗号
		goodsIds = ids.substring(0,ids.length()-1);
		goodsNums = nums.substring(0,nums.length()-1);
		
		//提交订单
		if(addressId!=null&&!"".equals(addressId)){
			// Only sent once addressId is set, either from the cache in onResume or by a
			// successful default-address reply; the result returns to onNetEnd under "submit".
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
					MyNetRequestConfig.OrderSubmit(getActivity(),goodsIds,goodsNums,shanghuId,
							addressId,remark,couponId), "submit", this);
		}else{
			ToastManager.getInstance(getActivity()).showText("请选择收货地址");
		}
	}
	
	/**获取默认收货地址*/
	private void getDefaultAddress() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.getDefaultCarryAddress(getActivity()), "getDefault", this);
	}
	/**
	 * Handles only replies whose type is 1. In both branches a flag of 1 means success, and -1
	 * calls Model.updateSessionId with false and closes the activity.
	 */
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		//提交订单
		if ("submit".equals(id) && 1 == type) {
			JSONObject j;
			try {
				String json = netResponse.body.toString();
				j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					JSONObject data = j.getJSONObject("resultObj");
					orderId = data.getString("id");
					orderNo = data.getString("orderNo");
					payMoney = data.getString("payMoney");
				
					ToastManager.getInstance(getActivity()).showText("订单提交成功，等待商家配送");
					getActivity().finish();
					
				} else if(flag == -1){
					Model.updateSessionId(getActivity(), false);
					getActivity().finish();
				}else{
					// Any other flag is reported as the shop not taking orders, and the screen
					// stays open for another try.
					ToastManager.getInstance(getActivity()).showText("商家休息中，暂停接单");
				}
			} catch (JSONException e) {
				// A malformed body is only logged; nothing changes on screen.
				e.printStackTrace();
			}
		}
		
		//获取默认收货地址
		if ("getDefault".equals(id) && 1 == type) {
			JSONObject j;
			try {
				String json = netResponse.body.toString();
				j = new JSONObject(json);
				int flag = j.getInt("flag");
				if (flag == 1) {
					JSONObject data =j.getJSONObject("resultObj");
					addressId = data.getString("id");
					String mname = data.getString("linkMan");
					String mmboile = data.getString("linkMobile");
					String mprov = data.getString("province");
					String mcity = data.getString("city");
					String mcounty = data.getString("county");
					String mdetail = data.getString("detail");
					
					get_info_lx.setText("收货人："+mname+"    "+mmboile);
					get_info_add.setText("收货地址："+mprov+mcity+mcounty+" "+mdetail);
					
					// The default address is cached with its id, so the order can use it.
					DefaultAddressBean db = new DefaultAddressBean();
					db.id=addressId;
					db.phone=mmboile;
					db.name=mname;
					db.province=mprov;
					db.city=mcity;
					db.county=mcounty;
					db.detail=mdetail;
					AccountShare.setLocalAddressBean(getActivity(), db);
				} else if(flag == -1){
					Model.updateSessionId(getActivity(), false);
					getActivity().finish();
				}else{
					// With no default address the prompt replaces the contact line, and addressId
					// keeps whatever value it had.
					get_info_lx.setText("请选择收货地址");
					get_info_add.setText(" ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A cached name means an address was saved before, so no request is made. Otherwise the
		// default is fetched, and a successful reply caches it for later resumes.
		if (AccountShare.getLocalAddressBean(getActivity()).name!=null) {
			addressId = AccountShare.getLocalAddressBean(getActivity()).id;
			String name  = AccountShare.getLocalAddressBean(getActivity()).name;
			String phone = AccountShare.getLocalAddressBean(getActivity()).phone;
			String prvoince = AccountShare.getLocalAddressBean(getActivity()).province;
			String city = AccountShare.getLocalAddressBean(getActivity()).city;
			String county = AccountShare.getLocalAddressBean(getActivity()).county;
			String detail = AccountShare.getLocalAddressBean(getActivity()).detail;
			
			get_info_lx.setText("收货人："+name+"    "+phone);
			get_info_add.setText("收货地址："+prvoince+city+county+" "+detail);
		}else{
			getDefaultAddress();
		}
		
	}
	
	
}
