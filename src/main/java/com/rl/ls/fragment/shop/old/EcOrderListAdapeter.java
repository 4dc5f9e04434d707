/*
 * Binds a list of orders, one row per EcOrderBean. Each row shows the order's first item, the
 * order's pay amount and a set of action buttons chosen by the order state. A tap on the row or on
 * pay opens another screen through StubActivity, with the fragment named by its class name.
 * Cancel, delete and confirm receipt each ask the user through DialogHelper, then send the
 * matching request through RestNetCallHelper. A flag of 1 shows a shared popup whose submit button
 * calls the listener from setRefreshOnClickListener, a flag of -1 sends the user to login, and any
 * other flag shows a failure toast.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.db.AppShare;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.DialogHelper;
import com.rl.ls.utils.DialogHelper.OnClickNoListener;
import com.rl.ls.utils.DialogHelper.OnClickYesListener;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderListAdapeter extends BaseAdapter {
	/**
	 * Working variable that getView points at the current order's items on each bind, so it holds
	 * whichever row was bound last.
	 */
	private ArrayList<EcOrderBean.Item> list = new ArrayList<EcOrderBean.Item>();
	/**
	 * Backing data. setData replaces the reference and addData appends to it, so the adapter works
	 * on the caller's list itself.
	 */
	private ArrayList<EcOrderBean> ebList = new ArrayList<EcOrderBean>();
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	/**
	 * The popup and its views are created by initPopubWindow on first use and reused for every
	 * later action result.
	 */
	private TextView txt_cue;
	private Button ppwd_submit;
	private PopupWindow ppwd;
	private View cv;

	public EcOrderListAdapeter(Context context,
			ImageLoaderHm<ImageView> imageLoader) {
		this.mContext = context;
		this.mImageLoaderHm = imageLoader;
	}

	/**
	 * 赋值数据
	 * 
	 * @param items
	 */
	public void setData(ArrayList<EcOrderBean> items) {
		// A null list is accepted: getCount then reports 0, and getItem returns null.
		this.ebList = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param items
	 */
	public void addData(ArrayList<EcOrderBean> items) {
		// After setData(null) the incoming list becomes the backing list. Otherwise its items are
		// appended to the current one, which must be mutable.
		if (this.ebList != null) {
			this.ebList.addAll(items);
		} else {
			this.ebList = items;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ebList == null ? 0 : ebList.size();
	}

	@Override
	public EcOrderBean getItem(int position) {
		return ebList == null ? null : ebList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain row positions, so they do not stay with an order across setData or
		// addData.
		return position;
	}

	/**
	 * Holds the row's child views on the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView order_name;
		TextView order_type;
		LinearLayout ln_zone;
		ImageView pic;
		TextView title;
		TextView norms;
		TextView price;
		TextView count;
		TextView all_numbs;
		TextView all_prices;
		LinearLayout ln_btn;
		Button btn_delete;
		Button btn_cancel;
		Button btn_pay;
		Button btn_qrsh;
	}

	/**
	 * Invoked from the success popup's submit button. While it is null, that button does nothing.
	 */
	private OnClickListener reFreshListener;

	public void setRefreshOnClickListener(OnClickListener l) {
		reFreshListener = l;
	}

	/**
	 * Rows are recycled, so every visibility set in one state branch must be reset by the others;
	 * states 2 and 5 only touch some buttons and keep whatever the recycled row had.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		View v = convertView;
		// convertView is null only for a fresh row. A recycled row already carries the ViewHolder
		// stored in its tag below.
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.list_item_ec_order, null);
			h.order_name = (TextView) v.findViewById(R.id.order_name);
			h.order_type = (TextView) v.findViewById(R.id.order_type);
			h.ln_zone = (LinearLayout) v.findViewById(R.id.ln_zone);
			h.pic = (ImageView) v.findViewById(R.id.pic);
			h.title = (TextView) v.findViewById(R.id.title);
			h.norms = (TextView) v.findViewById(R.id.norms);
			h.price = (TextView) v.findViewById(R.id.price);
			h.count = (TextView) v.findViewById(R.id.count);
			h.all_numbs = (TextView) v.findViewById(R.id.all_numbs);
			h.all_prices = (TextView) v.findViewById(R.id.all_prices);

			h.ln_btn = (LinearLayout) v.findViewById(R.id.ln_btn);
			h.btn_delete = (Button) v.findViewById(R.id.btn_delete);
			h.btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
			h.btn_pay = (Button) v.findViewById(R.id.btn_pay);
			h.btn_qrsh = (Button) v.findViewById(R.id.btn_qrsh);

			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		final EcOrderBean eBean = getItem(position);
		h.order_name.setText(eBean.orderName);

		// Button sets by state: -1 shows delete; 0 shows cancel and pay; 1 shows cancel; 3 and 4
		// show confirm receipt; 2 and 5 hide the whole button row. Any other value sets nothing,
		// so the status text stays as the recycled row had it.
		int state = eBean.state;
		if (state == -1) {
			h.order_type.setText("订单已取消");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.VISIBLE);
			h.btn_cancel.setVisibility(View.GONE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		} else if (state == 0) {
			h.order_type.setText("订单未付款");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.VISIBLE);
			h.btn_pay.setVisibility(View.VISIBLE);
			h.btn_qrsh.setVisibility(View.GONE);
		} else if (state == 1) {
			h.order_type.setText("订单已付款");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.VISIBLE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		} else if (state == 2) {
			h.order_type.setText("商家已接单");
			h.ln_btn.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		} else if (state == 3 || state == 4) {
			h.order_type.setText("商家已发货");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.GONE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.VISIBLE);
		} else if (state == 5) {
			h.order_type.setText("订单已完成");
			h.ln_btn.setVisibility(View.GONE);
		}

		// The row shows only the first item of the order. The order needs at least one item, since
		// get(0) on an empty list throws IndexOutOfBoundsException.
		list = eBean.items;

		int allNumbs = 0;
		for (int i = 0; i < list.size(); i++) {
			allNumbs += list.get(i).num;
		}
				
		// When DisplayImage returns false, the placeholder is shown. A null URL skips both calls,
		// so the ImageView keeps its current image.
		String url = list.get(0).fUrl;
		if (url != null && !mImageLoaderHm.DisplayImage(url, h.pic, false))
			h.pic.setImageResource(R.drawable.pic_no01);


		h.title.setText(list.get(0).goodsName);
		h.norms.setText(""+list.get(0).ggvalue);

		h.price.setText("￥" + list.get(0).price);
		h.count.setText("x" + list.get(0).num);

		h.all_numbs.setText("合计：");
		// The total is the order's payMoney as received, not a sum worked out from the item
		// prices.
		h.all_prices.setText("￥" + eBean.payMoney);

		// All listeners are replaced on every bind and capture eBean, so a recycled row acts on
		// the order it now shows.
		h.ln_zone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", EcOrderInfoFragment.class.getName());
				intent.putExtra("id", eBean.id);
				mContext.startActivity(intent);
			}
		});

		h.btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", EcPayChoose.class.getName());
				intent.putExtra("id", eBean.id);

				// The pay-choice screen receives the order id, and it receives payMoney under the
				// key price.
				intent.putExtra("price", eBean.payMoney);

				mContext.startActivity(intent);
			}
		});

		h.btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request is sent only after a yes answer. A no answer does nothing.
				DialogHelper.showQuestionDialog(mContext, "提示", "是否取消该订单？",
						new OnClickYesListener() {

							@Override
							public void onClickYes() {

								OrderCancel(eBean.id);
							}
						}, new OnClickNoListener() {

							@Override
							public void onClickNo() {

							}
						});
			}
		});

		
		h.btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				DialogHelper.showQuestionDialog(mContext, "提示", "是否删除该订单？",
						new OnClickYesListener() {

							@Override
							public void onClickYes() {

								OrderDelete(eBean.id);
							}
						}, new OnClickNoListener() {

							@Override
							public void onClickNo() {

							}
						});
			}
		});

		
		h.btn_qrsh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogHelper.showQuestionDialog(mContext, "提示", "是否确认收货？",
						new OnClickYesListener() {
							
							@Override
							public void onClickYes() {
								
								OrderConfirm(eBean.id);
							}
						}, new OnClickNoListener() {
							
							@Override
							public void onClickNo() {
								
							}
						});
			}
		});
		
		return v;
	}

	/**
	 * Builds the popup once, then on every call finds its views again, sets the hint, reapplies
	 * the background and touch settings, attaches a new submit listener and shows it centered with
	 * no offset.
	 */
	private void initPopubWindow(String hint) {
		if (ppwd == null) {
			cv = View.inflate(mContext, R.layout.popwindow_confirm, null);
			ppwd = new PopupWindow(cv, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		txt_cue = (TextView) cv.findViewById(R.id.txt_cue);
		ppwd_submit = (Button) cv.findViewById(R.id.ppwd_submit);

		txt_cue.setText(hint);

		ColorDrawable cd = new ColorDrawable(0xC0C0C0);
		ppwd.setBackgroundDrawable(cd);

		/**
		 * 非获取焦点：则点击pop外部（包括返回键），不隐藏pop； 获取焦点：则点击pop外部（包括返回键），隐藏pop；
		 * 默认：false
		 */

		ppwd.setOutsideTouchable(false);
		// Because it is neither focusable nor touchable outside, a tap outside the popup or the
		// back key leaves it open. The submit handler holds the only dismiss call.
		ppwd.setFocusable(false);
		ppwd.update();

		ppwd_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (reFreshListener != null) {
					reFreshListener.onClick(v);
					ppwd.dismiss();
				}
			}
		});

		// 显示PopupWindow
		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}

	/**
	 * Sends the cancel request for one order id. The callback ignores the type argument and always
	 * parses the body. A body without an integer flag throws JSONException, which is only printed.
	 */
	private void OrderCancel(String id) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderCancel(mContext, id), null,
				new NetCallBack() {

					@Override
					public void onNetStart(String id) {

					}

					@Override
					public void onNetNoStart(String id) {

					}

					@Override
					public void onNetEnd(String id, int type,
							NetResponse netResponse) {
						try {
							String json = netResponse.body.toString();
							JSONObject j = new JSONObject(json);
							int flag = j.getInt("flag");
							if (flag == 1) {
								
								initPopubWindow("取消成功！");

								// Rows are redrawn from the same ebList, and nothing here changes
								// eBean.state. The cancelled order therefore keeps its old status
								// until new data is set.
								notifyDataSetChanged();
								
							} else if (flag == -1) {
								ToastManager.getInstance(mContext).showText(
										R.string.need_login);
								// Runs AppShare.clear before LoginFragment is opened through
								// StubActivity.
								AppShare.clear(mContext);

								Intent i = new Intent(mContext,
										StubActivity.class);
								i.putExtra("fragment", LoginFragment.class.getName());
								mContext.startActivity(i);
							} else {
								ToastManager.getInstance(mContext).showText(
										R.string.done_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Follows the same request-and-response pattern as OrderCancel, using the delete request and a
	 * deletion message. The order is not removed from ebList, so its row stays until the owner
	 * supplies new data.
	 */
	private void OrderDelete(String id) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderDelete(mContext, id), null,
				new NetCallBack() {

					@Override
					public void onNetStart(String id) {

					}

					@Override
					public void onNetNoStart(String id) {

					}

					@Override
					public void onNetEnd(String id, int type,
							NetResponse netResponse) {
						try {
							String json = netResponse.body.toString();
							JSONObject j = new JSONObject(json);
							int flag = j.getInt("flag");
							if (flag == 1) {
								
								initPopubWindow("删除成功！");
								
								notifyDataSetChanged();
								
								
							} else if (flag == -1) {
								ToastManager.getInstance(mContext).showText(
										R.string.need_login);
								AppShare.clear(mContext);

								Intent i = new Intent(mContext,
										StubActivity.class);
								i.putExtra("fragment", LoginFragment.class.getName());
								mContext.startActivity(i);
							} else {
								ToastManager.getInstance(mContext).showText(
										R.string.done_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Follows the same pattern for confirming receipt. On success the popup reports the signing,
	 * and the order's state in ebList stays as it was.
	 */
	private void OrderConfirm(String id) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderConfirm(mContext, id), null,
				new NetCallBack() {

					@Override
					public void onNetStart(String id) {

					}

					@Override
					public void onNetNoStart(String id) {

					}

					@Override
					public void onNetEnd(String id, int type,
							NetResponse netResponse) {
						try {
							String json = netResponse.body.toString();
							JSONObject j = new JSONObject(json);
							int flag = j.getInt("flag");
							if (flag == 1) {
								
								initPopubWindow("签收成功！");
								
								notifyDataSetChanged();
								
								
							} else if (flag == -1) {
								ToastManager.getInstance(mContext).showText(
										R.string.need_login);
								AppShare.clear(mContext);

								Intent i = new Intent(mContext,
										StubActivity.class);
								i.putExtra("fragment", LoginFragment.class.getName());
								mContext.startActivity(i);
							} else {
								ToastManager.getInstance(mContext).showText(
										R.string.done_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
