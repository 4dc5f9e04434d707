/*
 * Binds order rows for the order list and handles actions on each order. getView fills a row from
 * an OrderBean.Item: order number, merchant name, discounts, paid amount, and a status label whose
 * step image is picked by the state code. The cancel controls ask for confirmation in a dialog,
 * then call orderCancle, which sends the cancel request and, on flag 1, shows a confirmation popup
 * through initPopubWindow. That popup's button forwards to the listener set by
 * setRefreshOnClickListener, so the owner can reload; the adapter does not change its own rows
 * after a cancel.
 */
package com.rl.ls.fragment.wy.carry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderAdapter extends BaseAdapter {

	/**
	 * setData replaces this list wholesale and may set it to null; getCount and getItem treat null
	 * as an empty list.
	 */
	private ArrayList<OrderBean.Item> datas = new ArrayList<OrderBean.Item>();
	private Context mContext;
	private ImageLoaderHm<View> mImageLoaderHm;
	
	private PopupWindow ppwd;
	private View cv;
	private TextView txt_cue;
	private Button ppwd_submit;
	
	private View.OnClickListener reFreshListener;
    /**
     * Overwritten by every getView call with the paid amount of the row being bound.
     */
    private Double conPrice;
	
	public ListOrderAdapter(Context c, ImageLoaderHm<View> mImageLoaderHm) {
		mContext = c;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	/**
	 * 设置数据
	 * 
	 */
	public void setData(ArrayList<OrderBean.Item> items) {
		// The caller's list is kept rather than copied, so later addData calls append into that
		// same list object.
		datas = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<OrderBean.Item> items) {
		// When there is no list yet, the incoming one is adopted as it is.
		if (datas != null) {
			datas.addAll(items);
		} else {
			datas = items;
		}
		notifyDataSetChanged();
	}

	// ///////////////////////////////////////////////////继承方法

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0..size-1 throws from ArrayList.get.
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setRefreshOnClickListener(View.OnClickListener l) {
		this.reFreshListener = l;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		// Views are recycled, so a reused row keeps its old visibility and listeners until they
		// are overwritten below; this is why every state branch sets the first cancel button's
		// visibility.
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_carry_order, null);

		}

		TextView order_no = (TextView) item.findViewById(R.id.order_no);
		TextView order_state = (TextView) item.findViewById(R.id.order_state);
		TextView order_step = (TextView) item.findViewById(R.id.order_step);
		TextView order_sh_name = (TextView) item
				.findViewById(R.id.order_sh_name);
		TextView order_mins = (TextView) item.findViewById(R.id.order_mins);
		TextView order_pay = (TextView) item.findViewById(R.id.order_pay);
		
		TextView order_cancle0=(TextView)item.findViewById(R.id.order_cancle0);
		
		LinearLayout order_btn=(LinearLayout)item.findViewById(R.id.order_btn);
		TextView order_cancle1 = (TextView) item.findViewById(R.id.order_cancle1);
		TextView order_repay = (TextView) item.findViewById(R.id.order_repay);

		// //////////////////////赋值////////////////////////
		final OrderBean.Item it = datas.get(position);

		order_no.setText(it.orderNo + "");
		int state = it.state;
		//0 是已提交，2是已接单，其余为已取消
		order_btn.setVisibility(View.GONE);
		
		 // Only state 0 leaves the first cancel button visible; state 1 and any code other than 0
		 // or 2 fall into the cancelled branch. INVISIBLE rather than GONE keeps the row's layout
		 // the same size.
		 if(state==0){
			order_state.setText("订单提交成功");
			order_step.setBackgroundResource(R.drawable.order_step_xd);
		    order_cancle0.setVisibility(View.VISIBLE);
		}else if(state==2){
			order_state.setText("商家已经接单");
			order_step.setBackgroundResource(R.drawable.order_step_jd);
			order_cancle0.setVisibility(View.INVISIBLE);
		}else{
			order_state.setText("订单已经取消");
			order_step.setBackgroundResource(R.drawable.order_step_qx);
			order_cancle0.setVisibility(View.INVISIBLE);
		}
		
		order_sh_name.setText(it.orderName + "");
		// Joins the two discounts as text; for example, 5 and 3 give "5+3".
		order_mins.setText( it.activityMinus + "" + "+" + it.couponMinus+"");
		// The amount is converted to a Double, so an amount of 12 shows as "12.0".
		conPrice=Double.valueOf(it.payMoney);
		order_pay.setText( conPrice + "");
		
		order_cancle0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The negative button carries out the cancel, while the positive button only
				// closes the dialog.
				new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.Theme_Default_AlertDialog))
		    	.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    		dialog.dismiss();
		    		// it is final, so this listener cancels the order the row was bound to;
		    		// rebinding a recycled view installs a new listener.
		    		orderCancle(it.id);
		    	}
		    })
		    	
					.setPositiveButton("我再想想", null)
		    	   .setMessage("确定取消该订单吗?")
		    		   .show();
		}
	});
		order_cancle1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.Theme_Default_AlertDialog))
    	.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		dialog.dismiss();
    		orderCancle(it.id);
    	}
    })
    	
			.setPositiveButton("我再想想", null)
    	   .setMessage("确定取消该订单吗?")
    		   .show();
	 }
});
		order_repay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		Intent i = new Intent(mContext,StubActivity.class);
		i.putExtra("fragment", PayChoose.class.getName());
		i.putExtra("orderId", it.id);
		// The paid amount goes to PayChoose as a Double under conPrice, alongside the order id.
		i.putExtra("conPrice", Double.valueOf(it.payMoney));
		mContext.startActivity(i);
	 }
		});
		
		
		return item;
	}

	private void orderCancle(String OrderId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.OrderCancle(mContext, OrderId), "orderDelete", new NetCallBack() {

					@Override
					public void onNetStart(String id) {
					}

					@Override
					public void onNetNoStart(String id) {
					}

					@Override
					public void onNetEnd(String id, int type, NetResponse netResponse) {
						// Only a type of 1 reads the response body; any other type ends with no
						// feedback.
						if (1 == type) {
								try {
									String json = netResponse.body.toString();
									JSONObject jb= new JSONObject(json);
									int success = jb.getInt("flag");
									// A flag of 1 means the cancel succeeded; notifyDataSetChanged
									// only redraws the current rows, whose states stay as they
									// were until the owner reloads.
									if(success==1)
									{
										initPopubWindow("取消成功！");
										notifyDataSetChanged();
									}
									else
										ToastManager.getInstance(mContext).showText("取消失败");
								} catch (JSONException e) {
									// A body that is not JSON or has no flag key is only logged.
									e.printStackTrace();
								}
						}
					}
				});
	}
	
	@SuppressWarnings("deprecation")
	private void initPopubWindow(String hint) {
		// The popup and its content view are built once and reused; later calls only change the
		// text and the listeners.
		if (ppwd == null) {
			cv = View.inflate(mContext, R.layout.popwindow_confirm, null);
			ppwd = new PopupWindow(cv, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		txt_cue = (TextView) cv.findViewById(R.id.txt_cue);
		ppwd_submit = (Button) cv.findViewById(R.id.ppwd_submit);
		
		txt_cue.setText(hint);
		
		// Colour 0 is fully transparent in ARGB, so the popup's background shows no fill.
		ColorDrawable cd = new ColorDrawable(0);
		ppwd.setBackgroundDrawable(cd);

		// Requires mContext to be an Activity; the window is dimmed to half opacity while the
		// popup is up, and the dismiss listener restores it to 1.0.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);

		ppwd.setOutsideTouchable(false);
		ppwd.setFocusable(false);
		// 刷新状态
		ppwd.update();
		ppwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) mContext)
						.getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity) mContext).getWindow().setAttributes(lp);
			}
		});

		ppwd_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed only when a refresh listener was set; without one, the
				// button does nothing and the window stays dimmed.
				if (reFreshListener != null) {
					reFreshListener.onClick(v);
					ppwd.dismiss();
				}
			}
		});
		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}
}
