/*
 * Binds a list of orders (EcOrderBean) to rows of list_item_ec_order. Each row shows a status text
 * and the action buttons allowed for that status, the first item's picture and details, and the
 * item count and amount paid. Row taps open the order detail or payment screens through
 * StubActivity. The cancel, delete and confirm-receipt buttons ask for confirmation and then send
 * a request. A reply flag of 1 shows a popup whose button calls the refresh listener, and -1
 * clears the stored session and opens the login screen.
 */
package com.rl.ls.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EcOrderListAdapeter extends BaseAdapter
{
	private final Context mContext;
	private final ImageLoaderHm<ImageView> mImageLoaderHm;

	/**
	 * Holds the caller's list itself, not a copy; it may become null through setData, and getCount
	 * and getItem then report no rows.
	 */
	private ArrayList<EcOrderBean> ebList = new ArrayList<EcOrderBean>();
	private Button ppwd_submit;
	/**
	 * Created on first use by initPopubWindow and reused for every later result message, together
	 * with its view cv.
	 */
	private PopupWindow ppwd;
	/**
	 * Scratch reference to the items of whichever order was bound last; getView overwrites it for
	 * each row.
	 */
	private ArrayList<EcOrderBean.Item> list = new ArrayList<EcOrderBean.Item>();
	private View cv;
	/**
	 * Set via setRefreshOnClickListener and called when the user confirms the result popup, so the
	 * owner can reload the orders.
	 */
	private View.OnClickListener reFreshListener;
	private TextView txt_cue;

	public EcOrderListAdapeter(Context context, ImageLoaderHm<ImageView> mImageLoaderHm)
	{
		this.mContext = context;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	public void setData(ArrayList<EcOrderBean> items)
	{
		// Keeps the given list and redraws, so later changes the caller makes to that list show on
		// the next redraw.
		ebList = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<EcOrderBean> items)
	{
		// Appends to the current list, or adopts the new one when none is held, so the first page
		// can also arrive through here.
		if (ebList != null)
			ebList.addAll(items);
		else
			ebList = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return ebList == null ? 0 : ebList.size();
	}

	@Override
	public EcOrderBean getItem(int position)
	{
		return ebList == null ? null : ebList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setRefreshOnClickListener(View.OnClickListener refreshListener)
	{
		this.reFreshListener = refreshListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder h;
		// Inflates and caches the child views only for a fresh row; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (v == null)
		{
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
			h.send_pay = (TextView) v.findViewById(R.id.send_pay);
			h.all_prices = (TextView) v.findViewById(R.id.all_prices);
			h.ln_btn = (LinearLayout) v.findViewById(R.id.ln_btn);
			h.btn_delete = (Button) v.findViewById(R.id.btn_delete);
			h.btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
			h.btn_pay = (Button) v.findViewById(R.id.btn_pay);
			h.btn_qrsh = (Button) v.findViewById(R.id.btn_qrsh);

			v.setTag(h);
		}
		else
		{
			h = (ViewHolder) v.getTag();
		}

		// 数据显示
		final EcOrderBean eBean = getItem(position);

		h.order_name.setText(eBean.orderName);

		h.send_pay.setText(eBean.sendRates + "");

		// Maps the order state to a status text and buttons: -1 allows delete, 0 allows cancel and
		// pay, 1 allows cancel only, 3 and 4 allow confirm receipt, while 2 and 5 hide the whole
		// button bar.
		if (eBean.state == -1)
		{
			// --取消
			h.order_type.setText("订单已取消");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.VISIBLE);
			h.btn_cancel.setVisibility(View.GONE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		}
		else if (eBean.state == 0)
		{
			// --未付款
			h.order_type.setText("订单未付款");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.VISIBLE);
			h.btn_pay.setVisibility(View.VISIBLE);
			h.btn_qrsh.setVisibility(View.GONE);
		}
		else if (eBean.state == 1)
		{
			// --已付款，未接单
			h.order_type.setText("订单已付款");
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.VISIBLE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		}
		else if (eBean.state == 2)
		{
			// --商家接单
			h.order_type.setText("商家已接单");
			h.ln_btn.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.GONE);
		}
		else if (eBean.state == 3 || eBean.state == 4)
		{
			// --商家发货
			h.order_type.setText("商家已发货");
			// States 3 and 4 show confirm-receipt and hide delete, cancel and pay.
			h.ln_btn.setVisibility(View.VISIBLE);
			h.btn_delete.setVisibility(View.GONE);
			h.btn_cancel.setVisibility(View.GONE);
			h.btn_pay.setVisibility(View.GONE);
			h.btn_qrsh.setVisibility(View.VISIBLE);
		}
		else if (eBean.state == 5)
		{
			// --已完成
			h.order_type.setText("订单已完成");
			h.ln_btn.setVisibility(View.GONE);
		}

		list = eBean.items;

		// Sums num over all items of the order, e.g. items with num 2 and 3 give 共5件商品.
		int allNumbs = 0;

		for (int i = 0; i < list.size(); i++)
		{
			allNumbs = allNumbs + list.get(i).num;
		}

		// The first item stands for the whole order in the row: its picture, name, spec, unit
		// price and count are shown, so each order is expected to carry at least one item.
		String url = list.get(0).fUrl;

		if (url != null)
		{
			// Falls back to the placeholder image when DisplayImage returns false; with a null url
			// the picture view is left as it was.
			if (!mImageLoaderHm.DisplayImage(url, h.pic, false))
			{
				h.pic.setImageResource(R.drawable.pic_no01);
			}
		}

		h.title.setText(list.get(0).goodsName);
		h.norms.setText(list.get(0).ggvalue + "");
		h.price.setText("￥" + list.get(0).price);
		h.count.setText("x" + list.get(0).num);
		h.all_numbs.setText("共" + allNumbs + "件商品");
		h.all_prices.setText("￥" + eBean.payMoney);

		// Listeners are set anew on every bind, so a recycled row always acts on the order now at
		// its position through the captured eBean.
		h.ln_zone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", EcOrderInfoFragment.class.getName());
				i.putExtra("id", eBean.id);

				mContext.startActivity(i);
			}
		});

		h.btn_pay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passes the order id and payMoney to the payment-choice screen hosted by
				// StubActivity.
				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", EcPayChoose.class.getName());
				i.putExtra("id", eBean.id);
				i.putExtra("price", eBean.payMoney);

				mContext.startActivity(i);
			}
		});

		h.btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is sent unless the user answers yes; the no handler does nothing.
				DialogHelper.showQuestionDialog(mContext, "提示", "是否取消该订单？", new DialogHelper.OnClickYesListener()
				{
					@Override
					public void onClickYes()
					{
						OrderCancel(eBean.id);

					}
				}, new DialogHelper.OnClickNoListener()
				{
					@Override
					public void onClickNo()
					{
					}
				});
			}
		});

		h.btn_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogHelper.showQuestionDialog(mContext, "提示", "是否删除该订单？", new DialogHelper.OnClickYesListener()
				{
					@Override
					public void onClickYes()
					{
						OrderDelete(eBean.id);
					}
				}, new DialogHelper.OnClickNoListener()
				{
					@Override
					public void onClickNo()
					{
					}
				});
			}
		});

		h.btn_qrsh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogHelper.showQuestionDialog(mContext, "提示", "是否确认收货？", new DialogHelper.OnClickYesListener()
				{
					@Override
					public void onClickYes()
					{
						OrderConfirm(eBean.id);
					}
				}, new DialogHelper.OnClickNoListener()
				{
					@Override
					public void onClickNo()
					{
					}
				});
			}
		});

		return v;
	}

	/**
	 * Shows cencent in a centered popup above a dimmed window. The layout is inflated only once,
	 * but the text, background, window alpha, listeners and position are set on each call.
	 */
	private void initPopubWindow(String cencent)
	{

		if (ppwd == null)
		{
			cv = View.inflate(mContext, R.layout.popwindow_confirm, null);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			ppwd = new PopupWindow(cv, -1, -2);
		}

		txt_cue = (TextView) cv.findViewById(R.id.txt_cue);
		ppwd_submit = (Button) cv.findViewById(R.id.ppwd_submit);

		// 提示
		txt_cue.setText(cencent);

		// A fully transparent background drawable.
		ColorDrawable cd = new ColorDrawable(0);
		ppwd.setBackgroundDrawable(cd);

		// Lowers the host window's alpha to 0.5 while the popup is shown; this cast needs mContext
		// to be an Activity.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);

		// Neither outside touches nor focus close the popup; the shown code dismisses it only from
		// its confirm button, whose dismissal restores full alpha.
		ppwd.setOutsideTouchable(false);
		ppwd.setFocusable(false);
		ppwd.update();
		// 消失时恢复窗口透明度
		ppwd.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity) mContext).getWindow().setAttributes(lp);
			}
		});

		// 确认后刷新列表
		ppwd_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The refresh and the dismissal both happen only when a refresh listener has been
				// set.
				if (reFreshListener != null)
				{
					reFreshListener.onClick(v);
					ppwd.dismiss();
				}
			}
		});

		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder
	{
		TextView order_name;
		TextView order_type;

		ImageView pic;
		TextView title;
		TextView norms;
		TextView price;
		TextView count;

		TextView all_numbs;
		TextView send_pay;
		TextView all_prices;

		LinearLayout ln_btn;
		Button btn_cancel;
		Button btn_delete;
		Button btn_pay;
		Button btn_qrsh;

		LinearLayout ln_zone;

	}

	/**
	 * Sends the cancel request for order id and handles the reply flag: 1 shows the success popup,
	 * -1 means the login has lapsed, and any other value shows a failure toast.
	 */
	private void OrderCancel(String id)// 取消订单
	{
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.EcOrderCancel(mContext, id), null, new NetCallBack()
		{
			@Override
			public void onNetStart(String id)
			{
			}

			@Override
			public void onNetNoStart(String id)
			{
			}

			@Override
			public void onNetEnd(String id, int type, NetResponse netResponse)
			{
				try
				{
					String json = netResponse.body.toString();

					// A body that is not JSON or lacks flag raises JSONException, which is only
					// printed, so the user gets no message.
					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");

					if (flag == 1)
					{
						initPopubWindow("取消成功！");
						notifyDataSetChanged();
					}
					else if (flag == -1)
					{
						ToastManager.getInstance(mContext).showText(R.string.need_login);
						// Clears the stored session before opening LoginFragment, so the user must
						// sign in again.
						AppShare.clear(mContext);
						Intent i = new Intent(mContext, StubActivity.class);
						i.putExtra("fragment", LoginFragment.class.getName());
						mContext.startActivity(i);
					}
					else
					{
						ToastManager.getInstance(mContext).showText(R.string.done_fail);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same reply handling as OrderCancel, but it deletes the order and reports 删除成功！ on success.
	 */
	private void OrderDelete(String id)// 删除订单
	{

		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.EcOrderDelete(mContext, id), null, new NetCallBack()
		{
			@Override
			public void onNetStart(String id)
			{
			}

			@Override
			public void onNetNoStart(String id)
			{
			}

			@Override
			public void onNetEnd(String id, int type, NetResponse netResponse)
			{
				try
				{
					String json = netResponse.body.toString();

					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");

					if (flag == 1)
					{
						initPopubWindow("删除成功！");
						notifyDataSetChanged();
					}
					else if (flag == -1)
					{
						ToastManager.getInstance(mContext).showText(R.string.need_login);
						AppShare.clear(mContext);
						Intent i = new Intent(mContext, StubActivity.class);
						i.putExtra("fragment", LoginFragment.class.getName());
						mContext.startActivity(i);
					}
					else
					{
						ToastManager.getInstance(mContext).showText(R.string.done_fail);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same reply handling as OrderCancel, but it confirms receipt of the order and reports 签收成功！
	 * on success.
	 */
	private void OrderConfirm(String id)// 签收
	{

		RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.EcOrderConfirm(mContext, id), null, new NetCallBack()
		{
			@Override
			public void onNetStart(String id)
			{
			}

			@Override
			public void onNetNoStart(String id)
			{
			}

			@Override
			public void onNetEnd(String id, int type, NetResponse netResponse)
			{
				try
				{
					String json = netResponse.body.toString();

					JSONObject j = new JSONObject(json);
					int flag = j.getInt("flag");

					if (flag == 1)
					{
						initPopubWindow("签收成功！");
						notifyDataSetChanged();
					}
					else if (flag == -1)
					{
						ToastManager.getInstance(mContext).showText(R.string.need_login);
						AppShare.clear(mContext);
						Intent i = new Intent(mContext, StubActivity.class);
						i.putExtra("fragment", LoginFragment.class.getName());
						mContext.startActivity(i);
					}
					else
					{
						ToastManager.getInstance(mContext).showText(R.string.done_fail);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
