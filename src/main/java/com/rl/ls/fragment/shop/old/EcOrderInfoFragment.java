/*
 * Shows one e-commerce order's details and lets the user act on that order. The order id comes
 * from the hosting activity's intent in initView, and every onResume posts a "detail" request.
 * onNetEnd routes each reply by its string tag: "detail", "confirm", "cancel" or "delete". The
 * detail reply fills the header and address, rebuilds one row per purchased item, and uses the
 * order state to choose which action buttons are visible. Cancel, confirm-receipt and delete first
 * ask for confirmation in a dialog; a successful confirm or cancel reloads the details, a
 * successful delete closes the activity, and pay opens the payment screen with the stored amount.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.DialogHelper;
import com.rl.ls.utils.DialogHelper.OnClickNoListener;
import com.ui.abs.AbsTitleNetFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderInfoFragment extends AbsTitleNetFragment implements OnClickListener{
	private ImageLoaderHm<View> mImageLoaderHm;
	private LinearLayout ll_transport,ll_orderId,ll_orderPay,ll_orderTimeup,ll_orderTimepay,ll_goodsinfo,ll_btn,ll_trans;
	private TextView tt_orderName,tt_orderType,tt_orderId,tt_orderPay,tt_orderTimeup,tt_orderTimepay;
	private TextView tt_linkman,tt_linkphone,tt_linkadd;
	private TextView tt_transTime,tt_trans;
	private TextView tt_allNumbs,tt_allPrices;
	private Button btn_qrsh,btn_delete,btn_cancel,btn_pay;
	private ImageView img_state;
	/**
	 * Order id read from the intent extra "id"; it is sent with every request and passed on to the
	 * payment screen.
	 */
	private String id;
	/**
	 * Order id as returned in the detail reply; it is passed to the refund screens.
	 */
	private String orderid;
	private String detailid;
	/**
	 * Order total from the last detail reply; it is shown as the grand total and passed to the
	 * payment screen.
	 */
	private double payMoney;
	/**
	 * Running count of item units across all rows; it is rebuilt on each detail load.
	 */
	private int sum = 0;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}
	@Override
	protected int getBodyView() {
		return R.layout.detail_ec_order_fragment;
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
		setTitleText("订单详情");
	}
	@Override
	protected void initView(View v) {
		// getStringExtra returns null when the extra is absent, and that null would then go into
		// every request as is.
		id = getActivity().getIntent().getStringExtra("id");
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		img_state = (ImageView) v.findViewById(R.id.img_state);
		ll_transport = (LinearLayout) v.findViewById(R.id.ll_transport);
		ll_trans = (LinearLayout) v.findViewById(R.id.ll_trans);
		tt_trans = (TextView) v.findViewById(R.id.tt_trans);
		tt_transTime = (TextView) v.findViewById(R.id.tt_transTime);
		tt_linkman = (TextView) v.findViewById(R.id.tt_linkman);
		tt_linkphone = (TextView) v.findViewById(R.id.tt_linkphone);
		tt_linkadd = (TextView) v.findViewById(R.id.tt_linkadd);
		tt_orderName = (TextView) v.findViewById(R.id.tt_orderName);
		tt_orderType = (TextView) v.findViewById(R.id.tt_orderType);
		ll_goodsinfo = (LinearLayout) v.findViewById(R.id.ll_goodsinfo);
		tt_allNumbs = (TextView) v.findViewById(R.id.tt_allNumbs);
		tt_allPrices = (TextView) v.findViewById(R.id.tt_allPrices);
		ll_orderId = (LinearLayout) v.findViewById(R.id.ll_orderId);
		ll_orderPay = (LinearLayout) v.findViewById(R.id.ll_orderPay);
		ll_orderTimeup = (LinearLayout) v.findViewById(R.id.ll_orderTimeup);
		ll_orderTimepay = (LinearLayout) v.findViewById(R.id.ll_orderTimepay);
		tt_orderId = (TextView) v.findViewById(R.id.tt_orderId);
		tt_orderPay = (TextView) v.findViewById(R.id.tt_orderPay);
		tt_orderTimeup = (TextView) v.findViewById(R.id.tt_orderTimeup);
		tt_orderTimepay = (TextView) v.findViewById(R.id.tt_orderTimepay);
		ll_btn = (LinearLayout) v.findViewById(R.id.ll_btn);
		btn_qrsh = (Button) v.findViewById(R.id.btn_qrsh);
		btn_delete = (Button) v.findViewById(R.id.btn_delete);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_pay = (Button) v.findViewById(R.id.btn_pay);
		btn_qrsh.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}
	@Override
	public void onResume() {
		// The details are requested on every resume, so the page reloads each time it returns to
		// the front, such as after the payment or refund screens close.
		getOrderDetail();
		super.onResume();
	}
	
	private void getOrderDetail(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderDetail(getActivity(), id), "detail", this);
	}
	
	private void orderComfirm(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderConfirm(getActivity(), id), "confirm", this);
	}
	private void orderCancel(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderCancel(getActivity(), id), "cancel", this);
	}
	private void orderDelete(){
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderDelete(getActivity(), id), "delete", this);
	}
	/**
	 * Inside this method the parameter id is the request tag passed to callNet, not the order id
	 * field. Only callbacks with type 1 are handled here.
	 */
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		//获取订单详情
		if("detail".equals(id) && 1 == type){
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				// Any flag other than 1 leaves the page as it was and shows no message.
				if(flag==1){
					JSONArray list =  j.getJSONArray("resultObj");
					// Only the first element of resultObj is read. An empty array throws
					// JSONException, which the catch below turns into a failure toast.
					JSONObject js = list.getJSONObject(0);
					orderid = js.getString("id");
					String name = js.getString("orderName");
					String orderNo = js.getString("orderNo");
					String createTime = js.getString("createTime");
					String payTime = js.getString("payTime");
					String payTypeName = js.getString("payTypeName");
					payMoney = js.getDouble("payMoney");
					js.getDouble("sendRates");
					tt_orderName.setText(name);
					tt_orderId.setText(orderNo);
					
					// org.json's getString returns the text "null" for a JSON null, so that text
					// counts as missing along with empty strings.
					if(payTypeName !=null && !"null".equals(payTypeName) && payTypeName.length()>0){
						tt_orderPay.setText(payTypeName);
					}else{
						tt_orderPay.setText("暂时无法获得");
					}
					
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(createTime != null && !"null".equals(createTime)){
						try {
							// The time is read as milliseconds since the epoch and formatted in
							// the device's time zone. Text that is not a number lands in the catch
							// and shows the placeholder instead.
							long ct = Long.valueOf(createTime);
							Date date = new Date(ct);
							String t1 = format.format(date);
							tt_orderTimeup.setText(t1);
						} catch (NumberFormatException e) {
							tt_orderTimeup.setText("暂时无法获得");
						}
					}else{
						tt_orderTimeup.setText("暂时无法获得");
					}
					
					if(payTime != null && !"null".equals(payTime)){
						try {
							long pt = Long.valueOf(payTime);
							Date date = new Date(pt);
							String t2 = format.format(date);
							tt_orderTimepay.setText(t2);
						} catch (NumberFormatException e) {
							tt_orderTimepay.setText("暂时无法获得");
						}
					}else{
						tt_orderTimepay.setText("暂时无法获得");
					}
					
					// The server's order state picks the banner image, the status text and the
					// buttons. A state not listed here leaves those views as the layout or the
					// previous load left them.
					switch (js.getInt("state")) {
					//订单取消
					case -1:
						img_state.setBackgroundResource(R.drawable.img_ddyqx);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.GONE);
						btn_pay.setVisibility(View.GONE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单已取消");
						break;
					//待付款
					case 0:
						img_state.setBackgroundResource(R.drawable.img_dddfk);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.VISIBLE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单未付款");
						break;
					case 1:
						img_state.setBackgroundResource(R.drawable.img_mjdsh);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.GONE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单已付款");
						break;
					case 2:
						img_state.setBackgroundResource(R.drawable.img_sjyjd);
						ll_transport.setVisibility(View.GONE);
						// States 2, 4 and 5 hide the whole button row instead of hiding single
						// buttons.
						ll_btn.setVisibility(View.GONE);
						tt_orderType.setText("商家已接单");
						break;
					case 3:
						// State 3 makes the row visible again and shows only confirm-receipt.
						img_state.setBackgroundResource(R.drawable.img_sjyfh);
						ll_transport.setVisibility(View.GONE);
						ll_btn.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.GONE);
						btn_pay.setVisibility(View.GONE);
						btn_qrsh.setVisibility(View.VISIBLE);
						tt_orderType.setText("商家已发货");
						break;
					case 4:
						img_state.setBackgroundResource(R.drawable.img_mjysh);
						ll_transport.setVisibility(View.GONE);
						ll_btn.setVisibility(View.GONE);
						tt_orderType.setText("订单已签收");
						break;
					case 5:
						img_state.setBackgroundResource(R.drawable.img_jyywc);
						ll_transport.setVisibility(View.GONE);
						ll_btn.setVisibility(View.GONE);
						tt_orderType.setText("交易已成功");
						break;
					default:
						break;
					}
					
					JSONObject mj = js.getJSONObject("address");
					String linkMan = mj.getString("linkMan");
					String linkMobile = mj.getString("linkMobile");
					String province = mj.getString("province");
					String city = mj.getString("city");
					String county = mj.getString("county");
					String detail = mj.getString("detail");
					// The address parts are joined with no separators.
					String add = province+city+county+detail;
					
					tt_linkman.setText("收货人:"+linkMan);
					tt_linkphone.setText(linkMobile);
					tt_linkadd.setText(add);

					JSONArray jl = js.getJSONArray("details");
					
					// Clearing the old rows and resetting sum keeps a reload from duplicating rows
					// or adding to the previous count.
					ll_goodsinfo.removeAllViews();
					sum = 0;
					for (int i = 0; i < jl.length(); i++) {
						final JSONObject obj = jl.getJSONObject(i);
						
						View v = View.inflate(getActivity(), R.layout.list_item_ec_order_detail, null);
						ImageView pic = (ImageView) v.findViewById(R.id.pic);
						TextView title = (TextView) v.findViewById(R.id.title);
						TextView norms = (TextView) v.findViewById(R.id.norms);
						TextView price = (TextView) v.findViewById(R.id.price);
						TextView count = (TextView) v.findViewById(R.id.count);
						final TextView gserve = (TextView) v.findViewById(R.id.gserve);
						TextView all_numbs = (TextView) v.findViewById(R.id.all_numbs);
						TextView all_prices = (TextView) v.findViewById(R.id.all_prices);
						final Button btn_ckwl = (Button) v.findViewById(R.id.btn_ckwl);
						
						// These values are final so that the click listeners created below capture
						// this row's data, not the data of the last row in the loop.
						final String itemDetailId = obj.getString("id");
						detailid = itemDetailId;
						final String url = obj.getString("fUrl");
						final String gname = obj.getString("goodsName");
						String spec = obj.getString("ggvalue");
						final String kuaidiCom = obj.getString("kuaidiCom");
						final String kuaidiNum = obj.getString("kuaidiNum");
						final double cost = obj.getDouble("price");
						final int num = obj.getInt("num");
						sum+=num;
						
						// A null url skips loading. When DisplayImage returns false, the
						// placeholder drawable is shown instead.
						if (url != null && (!mImageLoaderHm.DisplayImage(url, pic, false))) {
							pic.setImageResource(R.drawable.pic_bg);
						}
						if(spec != null && !"null".equals(spec) && spec.length()>0){
							norms.setText(spec);
						}else{
							norms.setText("无规格");
						}
						
						// Row subtotal: a cost of 12.5 with num 3 gives 37.5, shown as "￥37.5".
						double conPrice = cost*num;
						
						title.setText(gname);
						price.setText("￥ "+cost);
						count.setText("x"+num);
						all_numbs.setText(num+"件，小计：");
						all_prices.setText("￥"+conPrice);
				
						// Item states -1 to 2 hide both the tracking button and the service label.
						// States 5, -2, -3, -4, -9, -10 and -11 set a label. Any other value,
						// including 3 and 4, hides only the label, so the tracking button stays
						// visible for every state outside -1 to 2.
						final int ggstate = obj.getInt("gstate");
						if(ggstate >= -1 && ggstate<3){
							btn_ckwl.setVisibility(View.GONE);
							gserve.setVisibility(View.GONE);
						}else if(ggstate==5){
							gserve.setText("申请售后");
						}else if(ggstate==-2){
							gserve.setText("等待商家处理");
						}else if(ggstate==-3){
							gserve.setText("待退货");
						}else if(ggstate==-4){
							gserve.setText("退款中");
						}else if(ggstate==-9){
							gserve.setText("退款完成");
						}else if(ggstate==-10){
							gserve.setText("已取消退款");
						}else if(ggstate==-11){
							gserve.setText("拒绝退款");
						}else{
							gserve.setVisibility(View.GONE);
						}
						// The listener is set even when the label is hidden, but it only fires on
						// a visible label.
						gserve.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), StubActivity.class);
								// Item state 5 opens the refund-request screen RefundOne. Every
								// other visible state opens RefundTwo. Both get the same extras.
								if(ggstate == 5 ){
									i.putExtra("fragment", RefundOne.class.getName());
									i.putExtra("orderid", orderid);//订单id
									i.putExtra("detailid", itemDetailId);//订单详情id
									i.putExtra("url", url);//url
									i.putExtra("gname", gname);//商品名称
									i.putExtra("cost", cost);//商品价格
									i.putExtra("num", num);//商品数量
									getActivity().startActivity(i);
								}else{
									i.putExtra("fragment", RefundTwo.class.getName());
									i.putExtra("orderid", orderid);//订单id
									i.putExtra("detailid", itemDetailId);//订单详情id
									i.putExtra("url", url);//url
									i.putExtra("gname", gname);//商品名称
									i.putExtra("cost", cost);//商品价格
									i.putExtra("num", num);//商品数量
									getActivity().startActivity(i);
								}
							}
						});
						
						btn_ckwl.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The tracking page is opened with the courier company and
								// tracking number from this item as query parameters, shown in
								// WebFragment.
								String linkUrl = "http://m.kuaidi100.com/index_all.html?"+"type="+kuaidiCom+"&postid="+kuaidiNum;	
								Intent i = new Intent(getActivity(), StubActivity.class);
								i.putExtra("fragment", WebFragment.class.getName());
								i.putExtra("url", linkUrl);
								i.putExtra("txt", "快递查询");
								getActivity().startActivity(i);
							}
						});
						
						ll_goodsinfo.addView(v);
					}
					
					// Total count: rows with num 2 and 3 give "共5件商品". The price shown is the
					// server's payMoney, not the sum of the row subtotals.
					tt_allNumbs.setText("共"+sum+"件商品  总计:");
					tt_allPrices.setText("￥"+payMoney);
				}
			} catch (JSONException e) {
				ToastManager.getInstance(getActivity()).showText(
						"获取数据失败");
				e.printStackTrace();
			}
		}
		
		// A successful confirm reloads the details so the new state and buttons appear. On failure
		// the server's msg is shown.
		if("confirm".equals(id) && 1 == type){
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				
				if(flag==1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					getOrderDetail();
				}else{
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}
		
		if("cancel".equals(id) && 1 == type){
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				
				if(flag==1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					// After a successful cancel, a flag is set in AppShare before the details are
					// reloaded.
					AppShare.setOrdersUpdate(getActivity(), true);
					getOrderDetail();
				}else{
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}
		
		if("delete".equals(id) && 1 == type){
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				
				if(flag==1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					AppShare.setOrdersUpdate(getActivity(), true);
					// A deleted order has nothing left to show, so the activity closes instead of
					// reloading.
					getActivity().finish();
				}else{
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}
		
		// The superclass gets every callback, whatever its tag or type.
		super.onNetEnd(id, type, netResponse);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel://取消订单
			// Only the yes callback sends a request. The no callback is empty, so declining leaves
			// the order unchanged.
			DialogHelper.showQuestionDialog(getActivity(), "提示",
					"是否取消订单？", new com.rl.ls.utils.DialogHelper.OnClickYesListener() {
						
						@Override
						public void onClickYes() {
							orderCancel();
						}
					}, new OnClickNoListener() {
						
						@Override
						public void onClickNo() {
							
						}
					});
			break;
		case R.id.btn_qrsh://确认收货
			DialogHelper.showQuestionDialog(getActivity(), "提示",
					"是否确认收货？", new com.rl.ls.utils.DialogHelper.OnClickYesListener() {
						
						@Override
						public void onClickYes() {
							orderComfirm();
						}
					}, new OnClickNoListener() {
						
						@Override
						public void onClickNo() {
							
						}
					});
			break;
		case R.id.btn_delete://删除订单
			DialogHelper.showQuestionDialog(getActivity(), "提示",
					"是否删除订单？", new com.rl.ls.utils.DialogHelper.OnClickYesListener() {
						
						@Override
						public void onClickYes() {
							orderDelete();
						}
					}, new OnClickNoListener() {
						
						@Override
						public void onClickNo() {
							
						}
					});
			break;
		case R.id.btn_pay://开始付款
			// payMoney is still 0.0 if the pay button is tapped before a detail reply has been
			// parsed.
			Intent intent=new Intent(getActivity(),StubActivity.class);
			intent.putExtra("fragment", EcPayChoose.class.getName());
			intent.putExtra("id", id);	
			intent.putExtra("price", payMoney);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
