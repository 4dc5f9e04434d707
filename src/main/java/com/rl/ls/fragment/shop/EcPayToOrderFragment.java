/*
 * Builds an order-confirmation screen from the cart items passed in the launching intent, lists
 * each item, and submits the order. init() walks the item list once: it builds comma-joined ids
 * and quantities, keeps the largest per-item shipping fee, and totals the prices plus that fee.
 * confirm() trims the trailing commas and sends one of two submit requests, chosen by the TYPE
 * extra. onResume() either leaves the screen based on a stored result flag, or fills in the
 * address from the locally saved address bean, falling back to an "address" request. onNetEnd
 * handles both replies and saves the fetched default address locally.
 */
package com.rl.ls.fragment.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.wy.carry.DefaultAddressBean;
import com.rl.ls.fragment.wy.carry.ListCarryAddressFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EcPayToOrderFragment extends AbsTitleNetFragment {
	
	private LinearLayout lt_address_info, order_infos;
	private TextView order_all_minus, order_price, get_info_lx, get_info_mr,
			get_info_add, confirm_order, tt_sendPay;
	private EditText  order_remark;
	/**
	 * ids and nums get one entry per item in the same order, so each id lines up with its quantity
	 * by position.
	 */
	private String ids = "", remark;
	private String addressId, ORDER_TYPE, ggId, nums ="";
	/**
	 * sendPay is the highest shipping fee among the items, not their sum; conPrice is the item
	 * subtotals plus that single fee.
	 */
	private double sendPay = 0, conPrice=0;
	// 图片下载器
	private ImageLoaderHm<View> mImageLoaderHm;
	
	private ArrayList<DefaultGfBean> gfList = new ArrayList<DefaultGfBean>();

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {
		return R.layout.ec_order_confirm_fragment;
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
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		lt_address_info = (LinearLayout) v.findViewById(R.id.lt_address_info);
		order_infos = (LinearLayout) v.findViewById(R.id.order_infos);
		order_all_minus = (TextView) v.findViewById(R.id.order_all_minus);
		order_price = (TextView) v.findViewById(R.id.order_price);
		get_info_lx = (TextView) v.findViewById(R.id.get_info_lx);
		get_info_mr = (TextView) v.findViewById(R.id.get_info_mr);
		get_info_add = (TextView) v.findViewById(R.id.get_info_add);
		order_remark = (EditText) v.findViewById(R.id.order_remark);
		confirm_order = (TextView) v.findViewById(R.id.confirm_order);
		tt_sendPay = (TextView) v.findViewById(R.id.tt_sendPay);
		
		gfList.clear();
		
		// The launching intent must carry "LIST", because init reads gfList.size() with no null
		// check.
		gfList = (ArrayList<DefaultGfBean>) getActivity().getIntent()
				.getSerializableExtra("LIST");
		// Only "BUY" selects the submit request that also carries quantities and ggId; any other
		// value, including null, uses the shorter request.
		ORDER_TYPE = getActivity().getIntent().getStringExtra("TYPE");
		
		// No result is read back here; when this screen returns, onResume re-reads the locally
		// stored address.
		lt_address_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", ListCarryAddressFragment.class.getName());
				getActivity().startActivity(i);
			}
		});
		
		confirm_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm(conPrice);
			}
		});
		
		// Resets the stored result flag, so onResume does not act on a "success", "cancel" or
		// "fail" left from an earlier order.
		AccountShare.setLast(getActivity(), "normal");
		
		// Must run after gfList is assigned above.
		init();
	}

	private void init() {
		// Only the row views are cleared; ids, nums, sendPay and conPrice keep accumulating, so
		// init must run once per fragment instance for the totals to be right.
		order_infos.removeAllViews();
		for (int i = 0; i < gfList.size(); i++) {
			View v = View.inflate(getActivity(), R.layout.list_item_cart_order,
					null);
			ImageView pic = (ImageView)v.findViewById(R.id.pic);
			TextView title = (TextView)v.findViewById(R.id.title);
			TextView norms = (TextView)v.findViewById(R.id.norms);
			TextView price = (TextView)v.findViewById(R.id.price);
			TextView count = (TextView)v.findViewById(R.id.count);
			
			String url = gfList.get(i).url;
			String name = gfList.get(i).name;
			String spec = gfList.get(i).parame;
			double cost = gfList.get(i).prise;
			double sendp = gfList.get(i).sendPay;
			// Items with fees 5 and 8 give sendPay 8, not 13.
			if(sendp>sendPay){
				sendPay = sendp;
			}
			int num = gfList.get(i).num;
			
			// A null url leaves the layout's own image; a false return from DisplayImage shows the
			// placeholder.
			if ((url != null)
					&& !mImageLoaderHm.DisplayImage(url, pic, false)) {
				pic.setImageResource(R.drawable.pic_bg);
			}
			
			String id = gfList.get(i).id;
			// Two items give ids like "12,15," and nums like "2,1,"; confirm strips the last
			// comma.
			ids += id+",";
			
			nums += num+",";
			
			title.setText(name);
			if(StringUtils.isNotEmpty(spec)){
				norms.setText(spec);
			}else{
				norms.setText("规格：无");
			}
			price.setText("￥ "+cost);
			count.setText("x"+num);
			
			// Quantities 2 at 9.5 and 1 at 20 add 39 to conPrice.
			conPrice += num*cost;
			
			// Overwritten on each pass, so only the last item's ggId is sent.
			ggId = gfList.get(i).ggId;
			
			order_infos.addView(v);
		}
		// Shows the raw double, e.g. "8.0", unlike the formatted total.
		tt_sendPay.setText(sendPay+"");
		// Continuing the example, 39 + 8 = 47, which is shown as "￥ 47.00".
		conPrice += sendPay;
		DecimalFormat df =new DecimalFormat("0.00");
		String dStr = df.format(conPrice);
		order_price.setText("￥ "+dStr);
	}

	/**
	 * Reads the remark and, if an address is known, posts the order; the reply comes back to
	 * onNetEnd under the id "submit".
	 */
	private void confirm(Double price) {
		remark = order_remark.getText().toString().trim();
		// strip the trailing separator only once, confirm may be tapped again
		if(ids.endsWith(",")){
			ids = ids.substring(0, ids.length()-1);
		}
		if(nums.endsWith(",")){
			nums =  nums.substring(0, nums.length()-1);
		}
		// The "BUY" path sends ids, nums, ggId, address and remark; the other path sends only ids,
		// address and remark.
		if("BUY".equals(ORDER_TYPE)){
			// addressId comes from onResume or from the default-address reply; without it, nothing
			// is sent and a toast asks for an address.
			if(addressId != null&&addressId.length()>0){
				RestNetCallHelper
				.callNet(
						getActivity(),
						MyNetApiConfig.EC,
						MyNetRequestConfig.EcOrderSubmit(
								getActivity(), ids, nums,ggId,addressId, remark),
						"submit", this);
			}else{
				ToastManager.getInstance(getActivity()).showText("请选择收货地址");
			}
		}else{
			if(addressId != null&&addressId.length()>0){
				RestNetCallHelper
				.callNet(
						getActivity(),
						MyNetApiConfig.EC,
						MyNetRequestConfig.EcOrderSubmit1(
								getActivity(), ids, addressId, remark),
						"submit", this);
			}else{
				ToastManager.getInstance(getActivity()).showText("请选择收货地址");
			}
		}
		
	}
	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress(){
		// Called only from onResume when no local address id is stored; the reply is handled in
		// the "address" branch of onNetEnd.
		RestNetCallHelper
		.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.getDefaultCarryAddress(getActivity()),
				"address", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only type 1 is handled; other types are ignored for both request ids.
		if ("submit".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();

				JSONObject j = new JSONObject(json);

				int flag = j.getInt("flag");
				final String msg = j.getString("msg");
				// On flag 1, msg is passed on as the order id, and the cart-update flag is set
				// before the payment chooser opens.
				if (flag == 1) {
					AppShare.setEcListCarUpdate(getActivity(),true);
					Intent intent =new Intent(getActivity(), StubActivity.class);
					intent.putExtra("fragment", EcPayChoose.class.getName());
					intent.putExtra("id", msg);
					// This total includes the shipping fee.
					intent.putExtra("price", conPrice);
					intent.putExtra("type", true);
					getActivity().startActivity(intent);
				}else{
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if("address".equals(id)&&1==type){
			try {
				String json = netResponse.body.toString();

				JSONObject j = new JSONObject(json);

				int flag = j.getInt("flag");
				if(flag==1){
					JSONObject data = j.getJSONObject("resultObj");
					// A non-empty result fills the address fields and is saved locally with
					// isdefault "1", so later onResume calls read it instead of asking the server
					// again.
					if(data!=null&&!"null".equals(data)&&data.length()>=1){
						addressId = data.getString("id");
						String mname = data.getString("linkMan");
						String mmboile = data.getString("linkMobile");
						String mprov = data.getString("province");
						String mcity = data.getString("city");
						String mcounty = data.getString("county");
						String mdetail = data.getString("detail");
						get_info_lx.setText("收货人："+mname+"    "+mmboile);
						get_info_add.setText("收货地址："+mprov+mcity+mcounty+" "+mdetail);
						DefaultAddressBean db = new DefaultAddressBean();
						db.id = addressId;
						db.phone = mmboile;
						db.name = mname;
						db.province = mprov;
						db.city = mcity;
						db.county = mcounty;
						db.detail = mdetail;
						db.isdefault = "1";
						AccountShare.setLocalAddressBean(getActivity(), db);
						get_info_mr.setVisibility(View.VISIBLE);
					}else{
						get_info_lx.setText("请选择收货地址");
						get_info_add.setText(" ");
					}
				}else if(flag==-1){
					// Flag -1 hands off to Model.updateSessionId and leaves the address fields as
					// they are.
					Model.updateSessionId(getActivity(), false);
				}else{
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
		
		String flag = AccountShare.getLast(getActivity());
		// Any value other than "success", "cancel" or "fail", including the "normal" set in
		// initView, falls through to the address display.
		if("success".equals(flag)){
			Model.startNextAct(getActivity(), EcOrderSuccessFragment.class.getName());
			getActivity().finish();
		}else if("cancel".equals(flag)||"fail".equals(flag)){
			Intent i = new Intent(getActivity(),StubActivity.class);
			i.putExtra("fragment", ListEcOrderUnpayFragment.class.getName());
			getActivity().startActivity(i);
			getActivity().finish();
		}else{
			// The locally stored address takes priority over the server default; get_info_mr is
			// shown only when its isdefault is "1".
			if(AccountShare.getLocalAddressBean(getActivity()).id != null){
				addressId = AccountShare.getLocalAddressBean(getActivity()).id;
				String name = AccountShare.getLocalAddressBean(getActivity()).name;
				String phone = AccountShare.getLocalAddressBean(getActivity()).phone;
				String prvoince = AccountShare.getLocalAddressBean(getActivity()).province;
				String city = AccountShare.getLocalAddressBean(getActivity()).city;
				String county = AccountShare.getLocalAddressBean(getActivity()).county;
				String detail = AccountShare.getLocalAddressBean(getActivity()).detail;
				String isdefault = AccountShare.getLocalAddressBean(getActivity()).isdefault;
				get_info_lx.setText("收货人："+name+"    "+phone);
				get_info_add.setText("收货地址："+prvoince+city+county+" "+detail);
				if("1".equals(isdefault)){
					get_info_mr.setVisibility(View.VISIBLE);
				}else{
					get_info_mr.setVisibility(View.INVISIBLE);
				}
			}else{
				getDefaultAddress();
			}
		}
		
	}
}
