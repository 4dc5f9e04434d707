/*
 * Shows one shop order's details, fetched by the "id" string extra of the launching activity's
 * intent, and offers only the actions that the order's state allows. onResume requests the detail
 * each time the page comes back, and onNetEnd routes each reply by its tag ("detail", "confirm",
 * "cancel" or "delete") when the type is 1. The detail reply fills the header, the address, one
 * row per item and the totals, and the order state picks the status image, the label and which
 * buttons show. The buttons ask for confirmation in a dialog and then send the matching request;
 * confirm and cancel reload the detail, and delete closes the page. The fields orderid and
 * payMoney are written only by a successful detail reply and are read later by the click handlers.
 */
package com.rl.ls.fragment.shop;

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
import com.rl.ls.utils.DialogHelper.OnClickYesListener;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderInfoFragment extends AbsTitleNetFragment implements OnClickListener{

	private ImageLoaderHm<View>  mImageLoaderHm;
	private ImageView img_state;
	private LinearLayout ll_transport,ll_trans,ll_goodsinfo,ll_btn,ll_orderId,ll_orderPay,
						 ll_orderTimeup,ll_orderTimepay;
	private TextView tt_trans,tt_transTime,tt_linkman,tt_send_pay,tt_orderCusRemark,
					 tt_linkphone,tt_linkadd,tt_orderName,tt_orderType,tt_allNumbs,tt_allPrices,
					 tt_orderId,tt_orderPay,tt_orderPrice,tt_orderMin,tt_orderTimeup,tt_orderTimepay;
	private Button btn_qrsh,btn_delete,btn_cancel,btn_pay;
	private View tip;
	/**
	 * id keys every request and is passed on to the pay screen; orderid is the server-side id from
	 * the detail reply, sent to the refund screens; detailid is rewritten for each item row, so
	 * after the loop it holds the last row's id.
	 */
	private String id,orderid,detailid;
	/**
	 * Stays 0.0 until a detail reply with flag 1 arrives, so pressing pay earlier passes 0.0 to
	 * the pay screen.
	 */
	private double payMoney;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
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
		// If the extra is absent, id stays null and is handed as it is to every request builder
		// below.
		id = getActivity().getIntent().getStringExtra("id");
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(),750);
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
		tt_send_pay = (TextView) v.findViewById(R.id.tt_send_pay);
		
		ll_orderId = (LinearLayout) v.findViewById(R.id.ll_orderId);
		ll_orderPay = (LinearLayout) v.findViewById(R.id.ll_orderPay);
		ll_orderTimeup = (LinearLayout) v.findViewById(R.id.ll_orderTimeup);
		ll_orderTimepay = (LinearLayout) v.findViewById(R.id.ll_orderTimepay);
		tt_orderId = (TextView) v.findViewById(R.id.tt_orderId);
		tt_orderPay = (TextView) v.findViewById(R.id.tt_orderPay);
		tt_orderPrice = (TextView) v.findViewById(R.id.tt_orderPrice);
		tt_orderMin = (TextView) v.findViewById(R.id.tt_orderMin);
		tt_orderTimeup = (TextView) v.findViewById(R.id.tt_orderTimeup);
		tt_orderTimepay = (TextView) v.findViewById(R.id.tt_orderTimepay);
		tt_orderCusRemark = (TextView) v.findViewById(R.id.tt_orderCusRemark);
		
		ll_btn = (LinearLayout) v.findViewById(R.id.ll_btn);
		btn_qrsh = (Button) v.findViewById(R.id.btn_qrsh);
		btn_delete = (Button) v.findViewById(R.id.btn_delete);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_pay = (Button) v.findViewById(R.id.btn_pay);
		
		tip = v.findViewById(R.id.nodata_tip);
		
		// All four buttons share this fragment's onClick, which picks the action by view id.
		btn_qrsh.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Clears the shared orders-update flag before the base init runs; a successful cancel or
		// delete sets it back to true.
		AppShare.setOrdersUpdate(getActivity(), false);
		super.init(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// Fetching on every resume means that returning from the pay or refund screens shows the
		// server's current state.
		getOrderDetail();
		super.onResume();
	}
	
	private void getOrderDetail(){
		// The tag string is what onNetEnd matches to route the reply, and passing this fragment
		// makes it the callback; the three action requests below follow the same pattern.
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
	
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Each block runs only for its own tag with type 1; replies of any other type skip all
		// blocks and reach only the base call at the end.
		if ("detail".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				// flag 1 fills the page, -2 shows the empty tip and closes the activity, and any
				// other value toasts the server's msg and shows the tip.
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {//获取数据成功
					JSONArray list = j.getJSONArray("resultObj");
					// Only the first element of resultObj is read.
					JSONObject js = list.getJSONObject(0);
					orderid = js.getString("id");
					String name = js.getString("orderName");
					String orderNo = js.getString("orderNo");
					String createTime = js.getString("createTime");
					String payTime = js.getString("payTime");
					String payTypeName = js.getString("payTypeName");
					final String remark = js.getString("cusRemark");
					// Declared final because the refund click listener below captures it when it
					// is built.
					final double finalPay = js.getDouble("finalPayMoney");
					payMoney = js.getDouble("payMoney");
					double sendRates = js.getDouble("sendRates");
						
					tt_orderName.setText(name);
					tt_orderId.setText(orderNo);
					// The server can send the literal text "null", so it is treated the same as an
					// absent or empty value.
					if(payTypeName != null && !"null".equals(payTypeName) && payTypeName.length() > 0){
						tt_orderPay.setText(payTypeName);
					} else {
						tt_orderPay.setText("暂时无法获得");
					}
					// Plain double concatenation, so for example 5 shows as "5.0".
					tt_send_pay.setText(sendRates + "");
					// One formatter serves both the creation time and the payment time.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(createTime != null && !"null".equals(createTime)){
						// The value is parsed as epoch milliseconds and formatted in the device's
						// default time zone. Anything Long.valueOf does not accept shows as
						// unavailable.
						try {
							long ct = Long.valueOf(createTime);
							Date date = new Date(ct);
							String t1 = format.format(date);
							tt_orderTimeup.setText(t1);
						} catch (NumberFormatException e) {
							tt_orderTimeup.setText("暂时无法获得");
						}
					} else {
						tt_orderTimeup.setText("暂时无法获得");
					}
					// Same rules as the creation time: a missing value, the literal "null" or a
					// non-numeric value shows as unavailable.
					if(payTime != null && !"null".equals(payTime)){
						try {
							long pt = Long.valueOf(payTime);
							Date date = new Date(pt);
							String t2 = format.format(date);
							tt_orderTimepay.setText(t2);
						} catch (NumberFormatException e) {
							tt_orderTimepay.setText("暂时无法获得");
						}
					} else {
						tt_orderTimepay.setText("暂时无法获得");
					}
					// When a remark exists, tapping it opens a dialog with the full text; the
					// empty yes handler adds no further action.
					if(StringUtils.isNotEmpty(remark)){
						tt_orderCusRemark.setText(remark);
						tt_orderCusRemark.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogHelper.showDialogOnly(getActivity(), remark, new OnClickYesListener() {
									@Override
									public void onClickYes() {
										
									}
								});
							}
						});
						
					} else {
						tt_orderCusRemark.setText("用户未填写");
					}

					int state = js.getInt("state");
					// Every listed state hides ll_transport. States 2, 4 and 5 hide the whole
					// button bar, and 3 makes it visible again. -1, 0 and 1 switch single buttons
					// without touching ll_btn. Any other value leaves every view as it was.
					switch (state) {
					case -1:
						//订单已取消
						img_state.setBackgroundResource(R.drawable.img_ddyqx);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.GONE);
						btn_pay.setVisibility(View.GONE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单已取消");
						break;
					case 0:
						//订单未付款
						img_state.setBackgroundResource(R.drawable.img_dddfk);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.VISIBLE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单未付款");
						break;
					case 1:
						//订单已付款
						img_state.setBackgroundResource(R.drawable.img_mjdsh);
						ll_transport.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.GONE);
						btn_qrsh.setVisibility(View.GONE);
						tt_orderType.setText("订单已付款");
						break;
					case 2:
						//商家已接单
						img_state.setBackgroundResource(R.drawable.img_sjyjd);
						ll_transport.setVisibility(View.GONE);
						ll_btn.setVisibility(View.GONE);
						tt_orderType.setText("商家已接单");
						break;
					case 3:
						//商家已发货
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
						//买家已收货
						img_state.setBackgroundResource(R.drawable.img_mjysh);
						ll_transport.setVisibility(View.GONE);
						ll_btn.setVisibility(View.GONE);
						tt_orderType.setText("订单已签收");
						break;
					case 5:
						//交易已完成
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
					// The parts are joined with no separator, so province "A", city "B", county
					// "C" and detail "D" give "ABCD".
					String add = province + city + county + detail;
					
					tt_linkman.setText("收货人:" + linkMan);
					tt_linkphone.setText(linkMobile);
					tt_linkadd.setText(add);
					
					JSONArray jl = js.getJSONArray("details");
					// Needed because every resume reloads the detail; without it the item rows
					// would pile up.
					ll_goodsinfo.removeAllViews();
					// Counts item quantities, not rows: two rows with num 2 and 3 give "共5件商品".
					int sum = 0;
					for (int i = 0; i < jl.length(); i++) {
						JSONObject obj = jl.getJSONObject(i);
						View v = View.inflate(getActivity(), R.layout.list_item_ec_order_detail, null);
						ImageView pic = (ImageView) v.findViewById(R.id.pic);
						TextView title = (TextView) v.findViewById(R.id.title);
						TextView norms = (TextView) v.findViewById(R.id.norms);
						TextView price = (TextView) v.findViewById(R.id.price);
						TextView count = (TextView) v.findViewById(R.id.count);
						TextView gserve = (TextView) v.findViewById(R.id.gserve);
						TextView all_numbs = (TextView) v.findViewById(R.id.all_numbs);
						TextView all_prices = (TextView) v.findViewById(R.id.all_prices);
						Button btn_ckwl = (Button) v.findViewById(R.id.btn_ckwl);
						detailid = obj.getString("id");
						// the listener below must refer to this item, not the last one
						final String itemDetailid = detailid;
						final String url = obj.getString("fUrl");
						final String gname = obj.getString("goodsName");
						String spec = obj.getString("ggvalue");
						final String kuaidiCom = obj.getString("kuaidiCom");
						final String kuaidiNum = obj.getString("kuaidiNum");
						final double cost = obj.getDouble("price");
						final int num = obj.getInt("num");
						sum += num;

						// When DisplayImage returns false, the placeholder drawable is set
						// instead.
						if (url != null) {
							if (!mImageLoaderHm.DisplayImage(url, pic,
									false)) {
								pic.setImageResource(R.drawable.pic_bg);
							}
						}
						if(spec != null && !"null".equals(spec) && spec.length() > 0){
							norms.setText(spec);
						} else {
							norms.setText("无规格");
						}
						// Unrounded double arithmetic shown with toString, so a cost of 12.5 and a
						// num of 2 give "￥25.0".
						double conPrice = cost * num;
						title.setText(gname);
						price.setText("￥ " + cost);
						count.setText("x" + num);
						all_numbs.setText(num + "件，小计：");
						all_prices.setText("￥" + conPrice);
						final int ggstate = obj.getInt("gstate");
						// Item states -1 to 2 hide both the logistics button and the service link.
						// State 5 and the listed refund states relabel the link. Any other value,
						// such as 3 or 4, hides only the link. Only the first range touches
						// btn_ckwl, so for other values it keeps its inflated visibility.
						if (ggstate < 3 && ggstate >= -1) {
							btn_ckwl.setVisibility(View.GONE);
							gserve.setVisibility(View.GONE);
						} else if (ggstate == 5) {
							gserve.setText("申请售后");
						} else if(ggstate == -2){
							gserve.setText("等待商家处理");
						} else if(ggstate == -3){
							gserve.setText("待退货");
						} else if(ggstate == -4){
							gserve.setText("退款中");
						} else if(ggstate == -9){
							gserve.setText("退款完成");
						} else if(ggstate == -10){
							gserve.setText("已取消退款");
						} else if(ggstate == -11){
							gserve.setText("拒绝退款");
						} else {
							gserve.setVisibility(View.GONE);
						}
						
						// Attached even when the link is hidden. State 5 opens RefundOne and also
						// passes finalPay; every other state that reaches a click opens RefundTwo
						// without it. orderid is read from the field at click time.
						gserve.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), StubActivity.class);
								if (ggstate == 5) {//申请售后
									i.putExtra("fragment", RefundOne.class.getName());
									i.putExtra("orderid", orderid);
									i.putExtra("detailid", itemDetailid);
									i.putExtra("url", url);
									i.putExtra("gname", gname);
									i.putExtra("cost", cost);
									i.putExtra("num", num);
									i.putExtra("finalPay", finalPay);
									getActivity().startActivity(i);
								} else {
									i.putExtra("fragment", RefundTwo.class.getName());
									i.putExtra("orderid", orderid);
									i.putExtra("detailid", itemDetailid);
									i.putExtra("url", url);
									i.putExtra("gname", gname);
									i.putExtra("cost", cost);
									i.putExtra("num", num);
									getActivity().startActivity(i);
								}
								
							}
						});
						
						btn_ckwl.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Builds a tracking web page address from this item's courier code
								// and number, and opens it in WebFragment inside StubActivity.
								String linkUrl = "http://m.kuaidi100.com/index_all.html?type=" + kuaidiCom +
										 "&postid=" + kuaidiNum;
								Intent i = new Intent(getActivity(), StubActivity.class);
								i.putExtra("fragment", WebFragment.class.getName());
								i.putExtra("url", linkUrl);
								i.putExtra("txt", "快递查询");
								getActivity().startActivity(i);
							}
						});
						
						ll_goodsinfo.addView(v);
					}
					tt_allNumbs.setText("共" + sum + "件商品");
					// The goods total is payMoney shown unformatted, while the final amount is
					// finalPay.
					tt_allPrices.setText("￥"+payMoney);
					tt_orderPrice.setText(finalPay + "");
					// The discount line is payMoney minus finalPay, fixed to two decimals: 100.0
					// and 88.5 give "－11.50".
					double min = payMoney-finalPay;
					DecimalFormat df = new DecimalFormat("0.00");
					String dStr = df.format(min);
					tt_orderMin.setText("－" + dStr);
				} else if(flag == -2) {
					tip.setVisibility(View.VISIBLE);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
					tip.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				tip.setVisibility(View.VISIBLE);
				e.printStackTrace();
			} 
		}
		
		// On success, shows a toast and reloads the detail so that the new state redraws the
		// buttons. Any exception while reading the reply is caught and nothing is shown.
		if ("confirm".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				if(flag == 1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					getOrderDetail();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
				
			}
		}
		
		if ("cancel".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				if(flag == 1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					// Set before the reload so that the shared flag records that the order list
					// changed.
					AppShare.setOrdersUpdate(getActivity(), true);
					getOrderDetail();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
				
			}
		}
		
		if ("delete".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject obj = new JSONObject(json);
				int flag = obj.getInt("flag");
				String msg = obj.getString("msg");
				if(flag == 1){
					ToastManager.getInstance(getActivity()).showText(R.string.done_ok);
					AppShare.setOrdersUpdate(getActivity(), true);
					// Closes the page instead of reloading it, since the order no longer exists
					// after a successful delete.
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
				
			}
		}
		
		
		// Runs after the tagged blocks for every reply, whatever its tag or type.
		super.onNetEnd(id, type, netResponse);
	}
	
	@Override
	public void onClick(View v) {
		// Cancel, confirm receipt and delete each go through a yes/no dialog, and only yes sends
		// the request; the empty no handlers leave the order untouched. Pay opens its screen
		// directly.
		switch (v.getId()) {
		case R.id.btn_cancel:
			DialogHelper.showQuestionDialog(getActivity(), "提示", "是否取消订单？", new OnClickYesListener() {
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
		case R.id.btn_qrsh:
			DialogHelper.showQuestionDialog(getActivity(), "提示", "是否确认收货？", new OnClickYesListener() {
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
		case R.id.btn_delete:
			DialogHelper.showQuestionDialog(getActivity(), "提示", "是否删除订单？", new OnClickYesListener() {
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
		case R.id.btn_pay:
			Intent intent = new Intent(getActivity(), StubActivity.class);
			intent.putExtra("fragment", EcPayChoose.class.getName());
			intent.putExtra("id", id);
			// Passes the payMoney from the last detail reply, not finalPay.
			intent.putExtra("price", payMoney);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
}
