/*
 * Backs a ListView of orders, with one row per order. Each row shows the first item's name and
 * picture, the total fee, the item count, the order number and the state name, plus pay, cancel,
 * track and sign-in buttons chosen by the order's state string. Rows come in through setDatas,
 * addDatas or the server callback in listForAdp, and getView binds them through a HoldChild cached
 * in each row's tag. Cancel and sign-in go through the Order service from the shared factory, and
 * a reply of "1" removes the row from datas and refreshes the list. One static ProgressDialog is
 * shared by showProgress and closeProgress across every adapter instance, and cancelling or
 * dismissing it also cancels requests on the Commodity service.
 */
package com.rl.ui.adpter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.Order.ListOrderCancelHandler;
import com.lormenix.core.share.models.Order.ListOrderHandler;
import com.lormenix.core.share.models.Order.listOrderTrackHandler;
import com.lormenix.core.share.models.Order.signinOrderHandler;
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

public class OrderListAdapter extends BaseAdapter implements OnClickListener, OnItemClickListener {
	/**
	 * Obtained once when the class loads, and used to get the Order and Commodity service objects
	 * for the adapter's context.
	 */
	protected static final SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();
	/**
	 * Rows in display order. Positions passed to getItem, getView and the click callbacks index
	 * this list, so removing an entry shifts every later position down by one.
	 */
	private ArrayList<EntityInfo> datas = new ArrayList<EntityInfo>();

	private ImageLoaderHm<ImageView> mImageLoaderHm;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mOnClickListener;
	/**
	 * Static, so one dialog is shared by all adapter instances. showProgress reuses it while it is
	 * showing and creates a new one otherwise.
	 */
	static public ProgressDialog p;

	public OrderListAdapter(Context context,
			ImageLoaderHm<ImageView> imageLoaderHm) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoaderHm = imageLoaderHm;
	}

	/**
	 * Keeps the caller's list object as the backing list, so later addDatas calls and row removals
	 * change that same list.
	 */
	public void setDatas(ArrayList<EntityInfo> items) {
		datas = items;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current backing list, which after setDatas is the caller's list, then redraws
	 * the view.
	 */
	public void addDatas(ArrayList<EntityInfo> items) {
		datas.addAll(items);
		notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public EntityInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled. When convertView is given, its cached HoldChild is reused and only
		// the data and listeners are rebound.
		View v = convertView;
		// Any exception while binding is printed, and the view is returned as far as it was bound.
		// An example is an order whose item list is empty, so that list.get(0) fails.
		try {

			HoldChild h = null;
			if (v == null) {
				h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_order, null);
				h.pic = (ImageView) v.findViewById(R.id.picUrl);
				h.totalFee = (TextView) v.findViewById(R.id.totalFee);
				h.totalGoods = (TextView) v.findViewById(R.id.totalGoods);
				h.trackBtn = (TextView) v.findViewById(R.id.trackBtn);
				h.cancel = (TextView) v.findViewById(R.id.cancel);
				h.pay = (TextView) v.findViewById(R.id.pay);

				h.title = (TextView) v.findViewById(R.id.title);
				h.stat = (TextView) v.findViewById(R.id.statustitle);
				h.ll = (LinearLayout) v.findViewById(R.id.ll);
				h.orderids = (TextView) v.findViewById(R.id.orderids);
				h.signin = (TextView) v.findViewById(R.id.signin);
				v.setTag(h);
			}
			h = (HoldChild) v.getTag();
			EntityInfo info = getItem(position);

			// The fee is formatted by Utils.getPrice and prefixed with a yuan sign. The count text
			// uses cnt, not the size of list.
			h.totalFee.setText("￥" + Utils.getPrice(info.totalFee));
			// The title and the picture both come from the first line item only.
			h.title.setText(info.list.get(0).innSkuName);
			h.stat.setText(info.stateName);
			h.totalGoods.setText("共" + info.cnt + "件商  " + "实付款：");
			h.orderids.setText("订单号：" + info.orderNum);
			String imgUrl = info.list.get(0).innPicUrl;
			// A relative picture path is joined to the server base with a slash, so img/a.jpg
			// becomes the base plus "/img/a.jpg". A path already starting with http is used as is.
			if (!imgUrl.startsWith("http")) {
				imgUrl = Constants.server("http://203.0.113.10:88") + "/" + imgUrl;
			}

			// When DisplayImage returns false, the pic_bg placeholder is set instead.
			if (!mImageLoaderHm.DisplayImage(imgUrl, h.pic, false)) {
				h.pic.setImageResource(R.drawable.pic_bg);
			}

			// Listeners are reassigned on every bind so that they capture this row's position.
			// Cancelling asks for confirmation in a dialog before any request is made.
			h.cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("确定取消订单吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The progress dialog opens before the request, and every
									// callback branch below closes it.
									showProgress();
									EntityInfo info = getItem(position);

									HashMap<String, Object> map = new HashMap<String, Object>();
									// The server identifies the order by sid, not by orderId.
									map.put("orderId", info.sid);

									Order order = FACTORY.getOrder(mContext);
									order.listOrderCancel(
											mContext.getResources(), map,
											new ListOrderCancelHandler() {
												// On error the progress dialog is closed and a
												// failure message is shown.
												@Override
												public void onError(String error) {
													closeProgress();
													ToastManager
															.getInstance(
																	mContext)
															.showText(
																	"取消失败");
												}

												@Override
												public void onSuccees(String res) {
													// The stat flag "1" is written to the ordercancel
													// preferences whenever onSuccees runs, before res is
													// checked.
													SharedPreferences p1 = mContext.getSharedPreferences("ordercancel", 0);
													Editor volunteerResult1 = p1.edit();
													volunteerResult1.putString(
															"stat", "1");
													volunteerResult1.commit();
													// Only a reply of exactly "1" counts as cancelled:
													// the row at the captured position is removed and
													// the list redrawn. Any other reply shows the
													// failure toast.
													if (res.equals("1")) {
														datas.remove(position);
														notifyDataSetChanged();
														closeProgress();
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
											});

								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel
								}

							});
					builder.create().show();
				}
			});

			// Builds ordItemIds by appending each line item's innItemId followed by a comma, so
			// items 12 and 34 give "12,34,". The id string and sid go to TallyOrderCreatAct.
			h.pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityInfo info = getItem(position);
					String id = "";
					for (int i = 0; i < info.list.size(); i++) {
						id += info.list.get(i).innItemId + ",";
					}
					Intent intent = new Intent(mContext,
							TallyOrderCreatAct.class);
					intent.putExtra("ordItemIds", id);
					intent.putExtra("sid", info.sid);
					mContext.startActivity(intent);
				}
			});
			// Tapping the row body opens TallyOrderCreatAct, with sta unpay and sid, for unpay
			// orders. It opens TallyOrderShowAct for payed, confirmed, distribution and shipped
			// orders, each passing sta as payed. Any other state does nothing.
			h.ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityInfo info = getItem(position);
					String id = "";
					for (int i = 0; i < info.list.size(); i++) {
						id += info.list.get(i).innItemId + ",";
					}

					if (info.state.equals("unpay")) {
						Intent intent = new Intent(mContext,
								TallyOrderCreatAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "unpay");
						intent.putExtra("sid", info.sid);
						mContext.startActivity(intent);
					} else if (info.state.equals("payed")
							|| info.state.equals("confirmed")
							|| info.state.equals("distribution")) {
						Intent intent = new Intent(mContext,
								TallyOrderShowAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "payed");
						mContext.startActivity(intent);
					} else if (info.state.equals("shipped")) {
						Intent intent = new Intent(mContext,
								TallyOrderShowAct.class);
						intent.putExtra("ordItemIds", id);
						intent.putExtra("sta", "payed");
						mContext.startActivity(intent);
					}

				}
			});
			// Visibility is set afresh for each handled state on every bind. For a state outside
			// these branches, a recycled row keeps whatever visibility its previous order left.
			String state = info.state;

			// Unpaid orders show only the cancel and pay buttons.
			if (state.equals("unpay")) {
				h.trackBtn.setVisibility(View.GONE);
				h.cancel.setVisibility(View.VISIBLE);
				h.signin.setVisibility(View.GONE);
				h.pay.setVisibility(View.VISIBLE);

			} else if (state.equals("payed")
					|| state.equals("confirmed")
					|| state.equals("distribution")) {
				h.trackBtn.setVisibility(View.GONE);
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signin.setVisibility(View.GONE);
				h.trackBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgress();
						Order order = FACTORY.getOrder(mContext);
						final EntityInfo info = getItem(position);
						order.listOrderTrack(mContext.getResources(),
								new HashMap<String, Object>() {
									{
										put("orderId", info.sid);
										put("action", "expressService");
									}
								}, new listOrderTrackHandler() {
									@Override
									public void onError(String error) {
										closeProgress();
									}

									@Override
									public void onSuccees(HashMap<String, String> res) {
										closeProgress();
										Intent intent = new Intent(mContext,
												LogisticsAct.class);
										mContext.startActivity(intent);
									}
								});
					}
				});
			} else if (state.equals("shipped")) {
				// Shipped orders show only the track and sign-in buttons.
				h.trackBtn.setVisibility(View.VISIBLE);
				h.cancel.setVisibility(View.GONE);
				h.pay.setVisibility(View.GONE);
				h.signin.setVisibility(View.VISIBLE);
				h.trackBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgress();
						Order order = FACTORY.getOrder(mContext);
						final EntityInfo info = getItem(position);
						// The tracking map is an anonymous HashMap subclass whose initializer puts
						// orderId, taken from sid, and the expressService action. On success
						// LogisticsAct starts with no extras; on error only the dialog closes.
						order.listOrderTrack(mContext.getResources(),
								new HashMap<String, Object>() {
									{
										put("orderId", info.sid);
										put("action", "expressService");
									}
								}, new listOrderTrackHandler() {
									@Override
									public void onError(String error) {
										closeProgress();
									}

									@Override
									public void onSuccees(HashMap<String, String> res) {
										closeProgress();
										Intent intent = new Intent(mContext,
												LogisticsAct.class);
										mContext.startActivity(intent);
									}
								});
					}
				});
				h.signin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgress();
						final Order order = FACTORY.getOrder(mContext);
						final EntityInfo info = getItem(position);
						// The sign-in request sends nextState signIn together with the order's
						// sid.
						order.signinOrder(mContext.getResources(),
								new HashMap<String, Object>() {
									{
										put("nextState", "signIn");
										put("orderId", info.sid);
									}
								}, new signinOrderHandler() {

									// On error the progress dialog is closed, as with cancel.
									@Override
									public void onError(String error) {
										closeProgress();
										ToastManager.getInstance(mContext)
												.showText("签收失败");
									}

									@Override
									public void onSuccees(String res) {
										// Works like the cancel flow: the ordersign flag is
										// written on every success callback, and only a reply of
										// "1" removes the row.
										SharedPreferences p1 = mContext
												.getSharedPreferences(
														"ordersign", 0);
										Editor volunteerResult1 = p1.edit();
										volunteerResult1.putString("stat", "1");
										volunteerResult1.commit();

										if (res.equals("1")) {
											datas.remove(position);
											notifyDataSetChanged();
											closeProgress();
											ToastManager.getInstance(mContext)
													.showText("签收成功");
										} else {
											closeProgress();
											ToastManager.getInstance(mContext)
													.showText("签收失败");
										}

									}
								});

					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class HoldChild {
		ImageView pic;
		TextView totalFee;

		TextView totalGoods;
		TextView trackBtn;
		TextView cancel;
		TextView pay;
		TextView title;
		LinearLayout ll;
		TextView orderids;
		TextView stat;
		TextView signin; // 签收
	}

	/**
	 * Serves views that register this adapter as their click listener, dispatching on view id:
	 * trackBtn opens OrderTrackingAct and pay shows a toast.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.trackBtn) {
			Model.startAct(mContext, OrderTrackingAct.class);
		} else if (v.getId() == R.id.cancel) {
		} else if (v.getId() == R.id.pay) {
			ToastManager.getInstance(mContext).showText("付款");
		}
	}

	/**
	 * If the shared dialog is already showing, only its content view is reset. Otherwise a new
	 * dialog that cannot be cancelled is shown and its listeners are attached.
	 */
	public void showProgress() {

		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			p = ProgressDialog.show(mContext, null, null, false,
					false);
			p.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
					// The dialog cannot be cancelled, so the back key is handled here, and
					// releasing it closes the dialog. Returning false leaves the key event
					// unconsumed.
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_BACK
							&& p != null
							&& p.isShowing()) {
						closeProgress();
					}
					return false;
				}
			});
			p.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Commodity mCommodity = FACTORY.getCommodity(mContext);
					mCommodity.cancelRequest();
				}
			});
			// Every dismissal, including each closeProgress call after a successful reply, asks
			// the Commodity service to cancel its request.
			p.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Commodity mCommodity = FACTORY.getCommodity(mContext);
					mCommodity.cancelRequest();
				}
			});
			// The overlay layout is set after show, replacing the dialog's default content.
			p.setContentView(R.layout.progress_overlay);
		}
	}

	/**
	 * Does nothing when no dialog exists or the dialog is already hidden.
	 */
	public void closeProgress() {
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
	}

	/**
	 * Requests the first page of orders, page 0 with 20 per page. On a reply it copies selected
	 * fields of each entry into a new EntityInfo and replaces the adapter data with these copies.
	 * On error the list is left unchanged, and the method returns "1" whatever the outcome.
	 */
	String listForAdp() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		Order order = FACTORY.getOrder(mContext);
		CosmosConstants.Order.OrderType.unpay.toString();

		map.put("page", "0");
		map.put("pageLimit", "20");
		order.listOrders(mContext.getResources(), map, new ListOrderHandler() {
			@Override
			public void onError(String error) {

			}

			@Override
			public void onSuccees(ArrayList<EntityInfo> datas) {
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
					// The line item list is shared with the source entry rather than rebuilt, and
					// getView reads its first element for the title and picture.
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
						// An entry is kept only when every put before it succeeded. A
						// JSONException skips that entry and the loop goes on.
						jdata.add(ei);
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
				OrderListAdapter.this.setDatas(jdata);

			}
		});
		return "1";
	}

	/**
	 * Does not act on this tap directly. It attaches a click listener, chosen by the order's
	 * state, to the tapped row view, and that listener handles later clicks on the view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
							long itemId) {

		EntityInfo info = getItem(position);

		if (info.state.equals("unpay")) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityInfo info = getItem(position);
					String id = "";
					for (int i = 0; i < info.list.size(); i++) {
						id += info.list.get(i).innItemId + ",";
					}
					Intent intent = new Intent(mContext,
							TallyOrderCreatAct.class);
					intent.putExtra("ordItemIds", id);
					intent.putExtra("sid", info.sid);
					mContext.startActivity(intent);
				}
			});
		} else if (info.state.equals("payed")
				|| info.state.equals("confirmed")
				|| info.state
				.equals("distribution")) {
			// Unlike the row-body listener in getView, these intents to TallyOrderShowAct carry
			// only ordItemIds, with no sta or sid extra.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityInfo info = getItem(position);
					String id = "";
					for (int i = 0; i < info.list.size(); i++) {
						id += info.list.get(i).innItemId + ",";
					}
					Intent intent = new Intent(mContext,
							TallyOrderShowAct.class);
					intent.putExtra("ordItemIds", id);
					mContext.startActivity(intent);
				}
			});
		} else if (info.state.equals("shipped")) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityInfo info = getItem(position);
					String id = "";
					for (int i = 0; i < info.list.size(); i++) {
						id += info.list.get(i).innItemId + ",";
					}
					Intent intent = new Intent(mContext,
							TallyOrderShowAct.class);
					intent.putExtra("ordItemIds", id);
					mContext.startActivity(intent);
				}
			});
		}

	}
}
