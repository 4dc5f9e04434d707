/*
 * Quantity and purchase panel that starts invisible. The host sets the price, stock and qhId, and
 * the minus and plus icons keep num between 1 and the stock count while showing the total as price
 * times num. The buy button posts an order with qhId and num, and onNetEnd handles the reply. A
 * balance payment shows a success dialog, any other order state opens the payment screen, flag -1
 * updates the session and other flags show the server's message.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.dialog.AlertDialog;
import com.rl.tools.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DbLJGMView extends RelativeLayout implements View.OnClickListener, NetCallBack
{
	private int num = 1;
	private int price;
	private int inventoryNum;
	private final Context mContext;
	private String qhId;

	private TextView tv_num_ljgm;
	private TextView tv_count_ljgm;
	private TextView view_bg;

	private View mMenuView;

	public DbLJGMView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		setVisibility(View.INVISIBLE);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; the inflated menu
		// becomes this layout's child.
		this.mMenuView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pop_db_ljgm, null);
		addView(this.mMenuView);
		this.mMenuView.findViewById(R.id.iv_cancel_ljgm).setOnClickListener(this);
		this.mMenuView.findViewById(R.id.iv_minus_ljgm).setOnClickListener(this);
		this.mMenuView.findViewById(R.id.iv_add_ljgm).setOnClickListener(this);
		this.tv_num_ljgm = ((TextView) this.mMenuView.findViewById(R.id.tv_num_ljgm));
		this.tv_count_ljgm = ((TextView) this.mMenuView.findViewById(R.id.tv_count_ljgm));
		this.mMenuView.findViewById(R.id.btn_ljgm).setOnClickListener(this);

	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_cancel_ljgm:
			setVisibility(INVISIBLE);
			break;
		case R.id.iv_minus_ljgm:
			// Decrements first, then checks: at num 1 it drops to 0, is reset to 1 and a toast
			// shows, and the text is left as it was.
			this.num -= 1;
			if (this.num > 0)
			{
				this.tv_num_ljgm.setText(this.num + "");
				this.tv_count_ljgm.setText("共" + this.price * this.num + "元");
				return;
			} else {
				this.num = 1;
				ToastManager.getInstance(this.mContext).showText("最少选择一件");
			}
			break;
		case R.id.iv_add_ljgm:
			// With inventoryNum 3 and num 3, num becomes 4, fails the check and is clamped back to
			// 3 with a toast.
			this.num += 1;
			if (this.num <= this.inventoryNum)
			{
				this.tv_num_ljgm.setText(this.num + "");
				this.tv_count_ljgm.setText("共" + this.price * this.num + "元");
				return;
			} else {
				this.num = this.inventoryNum;
				ToastManager.getInstance(this.mContext).showText("库存不够");
			}
			break;
		case R.id.btn_ljgm:
			buy();
			break;
		default:
			break;
			}
	}

	private void buy()
	{
		RestNetCallHelper
				.callNet(this.mContext, MyNetApiConfig.DB, MyNetRequestConfig.DBplaceOrder(this.mContext, this.qhId, this.num), "placeorder", this);
	}

	/**
	 * Resets num to 1 and redraws the count and the total. It shows the menu child but leaves this
	 * view's own visibility to the caller.
	 */
	public void setPrice(int price)
	{
		this.price = price;
		this.num = 1;
		// a balance purchase hid the menu; a new buy shows it again
		this.mMenuView.setVisibility(View.VISIBLE);
		this.tv_num_ljgm.setText(this.num + "");
		this.tv_count_ljgm.setText("共" + this.num * price + "元");
	}

	public void setInventoryNum(int inventoryNum)
	{
		this.inventoryNum = inventoryNum;
	}

	public void setqhId(String qhId)
	{
		this.qhId = qhId;
	}

	public void onNetEnd(String id, int type, NetResponse netResponse)
	{
		if (("placeorder".equals(id)) && (type == 1))
		{
			if (netResponse == null)
				return;
			String str = netResponse.body.toString();
			if (StringUtils.isNotEmpty(str))
			{
				JSONObject js;
				int flag;
				try {
					js = new JSONObject(str);
					flag = js.getInt("flag");
					if (flag == 1) {
						DbOrderBean dbOrderBean = DbOrderBean.parseJson(str);
						int state = dbOrderBean.state;
						// State 1 means the balance payment succeeded; any other state still needs
						// payment, so the order id and payMoney are passed on.
						if (state == 1) {
							new AlertDialog(this.mContext).builder().setMsg("使用余额支付成功！").setNegativeButton("确定", new View.OnClickListener() {
										public void onClick(View v) {
											// 8 is View.GONE. The panel itself hides only when the
											// dialog button is tapped, while the menu child hides
											// at once.
											DbLJGMView.this.setVisibility(8);
										}
									}).show();
							this.mMenuView.setVisibility(8);
						} else {
							// StubActivity receives the DbPayChooseNew class name under
							// "fragment", along with the order id, payMoney and a true "type"
							// flag.
							Intent i = new Intent(this.mContext, StubActivity.class);
							i.putExtra("fragment", DbPayChooseNew.class.getName());
							i.putExtra("id", dbOrderBean.id);
							i.putExtra("price", dbOrderBean.payMoney);
							i.putExtra("type", true);
							this.mContext.startActivity(i);
							this.mMenuView.setVisibility(8);
						}
					}else if (flag == -1){
						Model.updateSessionId(this.mContext,false);
					}
					else{
						// A reply without msg throws JSONException here, which is caught and
						// printed, so no dialog appears.
						String msg = js.getString("msg");
						new AlertDialog(this.mContext).builder().setMsg(msg).setNegativeButton("确定",new View.OnClickListener()
								{
									public void onClick(View v)
									{
										DbLJGMView.this.setVisibility(8);
									}
								}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The start callbacks from NetCallBack need no action here; only onNetEnd reacts.
	 */
	@Override
	public void onNetStart(String id) {
		
	}

	@Override
	public void onNetNoStart(String id) {
		
	}
}
