/*
 * Shows a list of orders as EntityInfo rows, each with the first item's picture and name, the
 * total fee, item count, order number and state, plus action buttons chosen by state. Row taps and
 * the pay button open the order create or show screens with the order's comma-joined item ids. The
 * cancel button asks for confirmation, calls Order.listOrderCancel, and on success removes the row
 * and reloads through listForAdp. One static ProgressDialog covers the network calls, opened by
 * showProgress and closed by closeProgress, and closing or cancelling it cancels the pending
 * Commodity request.
 */
package com.rl.ui.adpter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.core.share.models.cosmos.CosmosConstants;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.EntityInfo;
import com.rl.tools.Model;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.order.LogisticsAct;
import com.rl.ui.order.OrderTrackingAct;
import com.rl.ui.shopping.TallyOrderCreatAct;
import com.rl.ui.shopping.TallyOrderShowAct;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<EntityInfo> datas = new ArrayList<EntityInfo>();
	/**
	 * Static, so a single dialog is shared by every instance of this adapter; showProgress checks
	 * it before building a new one.
	 */
	public static ProgressDialog p;
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	private View.OnClickListener mOnClickListener;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	public AllOrderListAdapter(Context context,
			ImageLoaderHm<ImageView> imageLoaderHm) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoaderHm = imageLoaderHm;
	}

	public void showProgress() {
		// A new dialog is built only when none exists or the old one is hidden; if one is already
		// showing, only its content view is set again, so repeated calls never stack dialogs.
		if ((p == null) || (!p.isShowing())) {

			// Null title and message, and cancelable false, so the back key goes to the key
			// listener below instead of the default cancel.
			p = ProgressDialog.show(mContext, null, null, false,
					false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Reacting only on ACTION_UP closes the dialog once per back press; returning
					// false lets the key event go on to default handling.
					if ((KeyEvent.ACTION_UP == event.getAction())
							&& (keyCode == KeyEvent.KEYCODE_BACK)) {
						if ((p != null)
								&& (p.isShowing())) {
							closeProgress();
						}
					}
					return false;
				}
			});
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			// Every dismissal, including closeProgress after a reply has arrived, asks the
			// Commodity from FACTORY to cancel its request.
			p.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			// The overlay layout replaces the default dialog content, so only that layout is
			// shown.
			p.setContentView(R.layout.progress_overlay);
		} else {
			p.setContentView(R.layout.progress_overlay);
		}
	}

	public void closeProgress() {
		if ((p != null) && (p.isShowing())) {
			p.dismiss();
		}
	}

	public void setDatas(ArrayList<EntityInfo> items) {
		datas = items;
		super.notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, which after setDatas is the caller's own list.
	 */
	public void addDatas(ArrayList<EntityInfo> items) {
		datas.addAll(items);
		super.notifyDataSetChanged();
	}

	public void setItemOnClickListener(View.OnClickListener paramOnClickListener) {
		mOnClickListener = paramOnClickListener;
	}

	public int getCount() {
		return this.datas.size();
	}

	public EntityInfo getItem(int paramInt) {
		return this.datas.get(paramInt);
	}

	/**
	 * Every row has id 0; the handlers here look orders up by position.
	 */
	public long getItemId(int paramInt) {
		return 0L;
	}

	public View getView(final int position, View paramView,
			ViewGroup paramViewGroup) {
		View v = paramView;

		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = this.mLayoutInflater.inflate(R.layout.list_item_order, null);
				h.pic = ((ImageView) v.findViewById(R.id.picUrl));
				h.totalFee = ((TextView) v.findViewById(R.id.totalFee));
				h.totalGoods = ((TextView) v.findViewById(R.id.totalGoods));
				h.trackBtn = ((TextView) v.findViewById(R.id.trackBtn));
				h.cancel = ((TextView) v.findViewById(R.id.cancel));
				h.pay = ((TextView) v.findViewById(R.id.pay));

				h.title = ((TextView) v.findViewById(R.id.title));
				h.stat = ((TextView) v.findViewById(R.id.statustitle));
				h.ll = ((LinearLayout) v.findViewById(R.id.ll));
				h.orderids = (TextView) v.findViewById(R.id.orderids);
				h.signln = (TextView) v.findViewById(R.id.signin);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			EntityInfo entity = getItem(position);
			h.totalFee.setText("￥" + Utils.getPrice(entity.totalFee));
			// Title and picture come from the first entry of entity.list, so an order with an
			// empty list throws here; the catch at the end logs it and returns the row partly
			// bound.
			h.title.setText(entity.list.get(0).innSkuName);
			h.stat.setText(entity.stateName);
			h.totalGoods.setText("共" + entity.cnt + "件商  实付款：");
			h.orderids.setText("订单号：" + entity.orderNum);

			String url = entity.list.get(0).innPicUrl;
			// A relative picture path is joined to the server base with a slash; a path already
			// starting with "http" is used as it is.
			if (!url.startsWith("http")) {
				url = Constants.server("http://203.0.113.10:88") + "/" + url;
			}
			boolean display = mImageLoaderHm.DisplayImage(url, h.pic, false);
			// When DisplayImage returns false the placeholder drawable is set, so a recycled row
			// doesn't keep the previous order's picture.
			if (!display) {
				h.pic.setImageResource(R.drawable.pic_bg);
			}

			// Listeners are set again on every bind so they capture this call's position, and each
			// one re-reads the order with getItem when clicked.
			h.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EntityInfo entity = getItem(position);
					String id = "";
					// Item ids are joined with a trailing comma, e.g. items 11 and 12 give
					// "11,12,".
					for (int i = 0; i < entity.list.size(); i++) {
						id = id + entity.list.get(i).innItemId + ",";
					}

					// unpay opens the create screen with sta "unpay" and the order sid; payed,
					// confirmed, distribution and shipped open the show screen with sta "payed";
					// canceled passes the first item's innOrderId instead of the joined ids; any
					// other state does nothing.
					if (entity.state.equals("unpay")) {
						// 待付款状态
						Intent intent = new Intent(mContext,
								TallyOrderCreatAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "unpay");
						intent.putExtra("sid", entity.sid);
						mContext.startActivity(intent);
					} else if (entity.state.equals("payed")
							|| entity.state.equals("confirmed")
							|| entity.state.equals("distribution")) {
						Intent intent = new Intent(mContext,
								TallyOrderShowAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "payed");
						mContext.startActivity(intent);
					} else if (entity.state.equals("shipped")) {
						// 配送中状态
						Intent intent = new Intent(mContext,
								TallyOrderShowAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "payed");
						mContext.startActivity(intent);
					} else if (entity.state.equals("canceled")) {
						Intent intent = new Intent(mContext,
								TallyOrderShowAct.class);
						intent.putExtra("ordItemIds", entity.list.get(0).innOrderId);
						intent.putExtra("sta", "payed");
						mContext.startActivity(intent);
					}

				}
			});
			h.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the positive button of this confirmation sends the cancel request; the
					// negative button just closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("确定取消订单吗？");
					// 设置一个PositiveButton
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									EntityInfo entity = getItem(position);
									Order order = FACTORY.getOrder(mContext);
									HashMap<String, Object> map = new HashMap<String, Object>();
									// The order's sid is sent as the orderId parameter.
									map.put("orderId", entity.sid);
									showProgress();
									order.listOrderCancel(
											mContext.getResources(), map,
											new Order.ListOrderCancelHandler() {

												@Override
												public void onSuccees(
														String res) {
													// The "stat" flag in the "ordercancel" preferences
													// is written as "1" whenever a reply arrives, before
													// res is checked.
													SharedPreferences sharedPreferences = mContext
															.getSharedPreferences(
																	"ordercancel",
																	Context.MODE_PRIVATE); // 私有数据
													SharedPreferences.Editor editor = sharedPreferences
															.edit();// 获取编辑器
													editor.putString("stat", "1");
													editor.commit();
													// A reply of "1" means the cancel went through, and
													// any other value shows the failure toast; both
													// paths close the progress dialog first.
													if (res.equals("1")) {
														closeProgress();
														// listForAdp returns "1" as soon as it has started
														// the reload request, so the row at position is
														// removed at once and the whole list is replaced
														// later when the reload reply arrives.
														if (listForAdp()
																.equals("1")) {
															datas.remove(position);
															notifyDataSetChanged();
														}
														ToastManager
																.getInstance(
																		mContext)
																.showText(
																		"取消成功");
													} else {
														closeProgress();
														ToastManager
																.getInstance(
																		mContext)
																.showText(
																		"取消失败");
													}
												}

												@Override
												public void onError(
														String message) {

												}
											});

								}
							});
					// 设置一个NegativeButton
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					// 显示出该对话框
					builder.create().show();
				}
			});
			// Pay opens the create screen with the joined item ids and sid, whatever the order's
			// state.
			h.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EntityInfo entity = getItem(position);
					String id = "";
					for (int i = 0; i < entity.list.size(); i++) {
						id = id + entity.list.get(i).innItemId + ",";
					}

					Intent intent = new Intent(mContext,
							TallyOrderCreatAct.class);
					intent.putExtra("ordItemIds", id);
					intent.putExtra("sid", entity.sid);
					mContext.startActivity(intent);

				}
			});

			// Visibility follows the state: unpay shows cancel and pay, shipped shows track and
			// sign-in, and canceled, payed, confirmed and distribution hide all four.
			String state = entity.state;
			if (state.equals("unpay")) {
				h.trackBtn.setVisibility(View.GONE);
				h.cancel.setVisibility(View.VISIBLE);
				h.signln.setVisibility(View.GONE);
				h.pay.setVisibility(View.VISIBLE);
			} else if (state.equals("aa")) {
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signln.setVisibility(View.GONE);
				// In the "aa" branch, tracking first requests expressService data for the order
				// and opens LogisticsAct only after a successful reply; an error just closes the
				// progress dialog.
				h.trackBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProgress();
						Order order = FACTORY.getOrder(mContext);
						final EntityInfo entity = getItem(position);
						order.listOrderTrack(mContext.getResources(),
								new HashMap<String, Object>() {
									{
										// The anonymous HashMap subclass fills orderId and action
										// in its instance initializer when it is created.
										put("orderId", entity.sid);
										put("action", "expressService");
									}
								}, new Order.listOrderTrackHandler() {

									@Override
									public void onSuccees(
											HashMap<String, String> map) {
										closeProgress();
										Intent intent = new Intent(mContext,
												LogisticsAct.class);
										mContext.startActivity(intent);
									}

									@Override
									public void onError(String message) {
										closeProgress();
									}
								});
					}
				});
			} else if (state.equals("shipped")) { // 配送中
				h.trackBtn.setVisibility(View.VISIBLE);
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signln.setVisibility(View.VISIBLE);
				// For shipped orders, tracking opens LogisticsAct directly, without a request.
				h.trackBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LogisticsAct.class);
						mContext.startActivity(intent);
					}
				});
			} else if (state.equals("canceled")) { // 取消的订单
				h.trackBtn.setVisibility(View.GONE);
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signln.setVisibility(View.GONE);
			} else if (state.equals("payed") || state.equals("confirmed")
					|| state.equals("distribution")) { // 已付款
				h.trackBtn.setVisibility(View.GONE);
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signln.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id when this adapter is registered as a click listener: cancel
		// opens OrderTrackingAct, pay shows a toast, and trackBtn does nothing.
		final int id = v.getId();
		switch (id) {
			case R.id.trackBtn : {
				break;
			}
			case R.id.cancel : {
				Model.startAct(mContext, OrderTrackingAct.class);
				break;
			}
			case R.id.pay : {
				ToastManager.getInstance(mContext).showText("付款");
				break;
			}

		}
	}

	private class HoldChild {
		ImageView pic;
		TextView title;
		TextView totalFee;
		TextView totalGoods;
		TextView trackBtn;
		TextView cancel;
		TextView pay;
		TextView stat;
		LinearLayout ll;
		TextView orderids;
		TextView t;
		TextView signln;
	}

	/**
	 * Requests the first page of up to 20 orders and replaces the adapter's data when the reply
	 * arrives; the returned "1" does not wait for that reply.
	 */
	String listForAdp() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		final Order order = FACTORY.getOrder(mContext);
		CosmosConstants.Order.OrderType.unpay.toString();

		map.put("page", "0");
		map.put("pageLimit", "20");
		order.listOrders(mContext.getResources(), map,
				new Order.ListOrderHandler() {
					@Override
					public void onSuccees(ArrayList<EntityInfo> datas) {
						// Each order is copied field by field into a new EntityInfo, so only the
						// fields assigned below carry over into the rows.
						ArrayList<EntityInfo> jdata = new ArrayList<EntityInfo>();
						JSONObject j = new JSONObject();
						for (int i = 0; i < datas.size(); i++) {
							EntityInfo ei = new EntityInfo();
							ei.orderId = datas.get(i).orderId;
							ei.itemId = datas.get(i).itemId;
							ei.skuName = datas.get(i).skuName;
							ei.stateName = datas.get(i).stateName;
							ei.picUrl = datas.get(i).picUrl;
							ei.num = datas.get(i).num;
							ei.cnt = datas.get(i).cnt;
							ei.price = datas.get(i).price;
							ei.totalFee = datas.get(i).totalFee;
							ei.state = datas.get(i).state;
							ei.list = datas.get(i).list;
							ei.sid = datas.get(i).sid;
							ei.orderNum = datas.get(i).orderNum;

							try {
								j.put("orderId", ei.orderId);
								j.put("itemId", ei.itemId);
								j.put("skuName", ei.skuName);
								j.put("stateName", ei.stateName);
								j.put("picUrl", ei.picUrl);
								j.put("num", ei.num);
								j.put("cnt", ei.cnt);
								j.put("price", ei.price);
								j.put("totalFee", ei.totalFee);
								j.put("state", ei.state);

								jdata.add(ei);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Replaces the whole list, dropping any rows added through addDatas.
						AllOrderListAdapter.this.setDatas(jdata);
					}

					@Override
					public void onError(String message) {

					}
				});

		return "1";

	}
}
