package com.rl.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.model.BuyOrder;
import com.rl.model.UpOrder;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderBuyListAdapter;

/**
 * 确认订单：购物车选中的行（ordItemIds）连同默认收货地址和合计显示出来，提交后下单、把地址写到订单上，
 * 再打开待付款订单去付款
 */
public class TallyOrderAct extends AbsTitleNetFragmentAct {

	/** The cosmos page that answers the confirmation (blocks addressList and cartInfo). */
	static final String PAGE_NAME = "appOrderEnsure";

	private TextView consigneeName, consigneePhone, consigneeAddress, totalPrice;
	private OrderBuyListAdapter mAdapter;
	private ImageLoaderHm<View> mImageLoaderHm;
	private String ordItemIds;
	private BuyOrder mBuyOrder;

	@Override
	protected int getTitleBarType() {
		return FLAG_TXT | FLAG_BACK;
	}

	@Override
	protected void initTitle() {
		setTitleText("确认订单");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tally_order;
	}

	@Override
	protected void initView() {
		consigneeName = (TextView) findViewById(R.id.consigneeName);
		consigneePhone = (TextView) findViewById(R.id.consigneePhone);
		consigneeAddress = (TextView) findViewById(R.id.consigneeAddress);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mAdapter = new OrderBuyListAdapter(this, mImageLoaderHm);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// This id list is passed on unchanged to the payment page opened after submitting.
		ordItemIds = getIntent().getStringExtra("ordItemIds");
		showProgress();
		FACTORY.getCart(this).buyOrder(getResources(), PAGE_NAME, ordItemIds, new Handler() {
			@Override
			public void onSuccees(Object result) {
				closeProgress();
				// Stays null until this load succeeds; submit() ignores taps until then.
				mBuyOrder = (BuyOrder) result;
				consigneeName.setText(mBuyOrder.consigneeName);
				consigneePhone.setText(mBuyOrder.consigneePhone);
				consigneeAddress.setText(mBuyOrder.consigneeAddress);
				totalPrice.setText("￥" + Utils.getPrice(mBuyOrder.allPrice));
				// A null item list leaves the adapter as it was, while the consignee and total are
				// still shown.
				if (mBuyOrder.datas != null) {
					mAdapter.setData(mBuyOrder.datas);
				}
			}
		});
	}

	/** Places the order from the rows, then puts the default address on it. */
	private void submit() {
		// The confirmation has not loaded yet, or it failed.
		if (mBuyOrder == null) {
			return;
		}
		if (mBuyOrder.AddressId == null) {
			ToastManager.getInstance(this).showText("请先添加收货地址");
			return;
		}
		// One progress spans both requests below; it is closed only on a failed placement, an
		// error, or the second callback.
		showProgress();
		final Cart cart = FACTORY.getCart(this);
		// Placing comes first because the address is attached to the id this call returns.
		cart.upOrder("true", "true", "submit", mBuyOrder.orderId, ordItemIds, "", "", new Handler() {
			@Override
			public void onSuccees(Object result) {
				final UpOrder placed = (UpOrder) result;
				if (!"1".equals(placed.success)) {
					closeProgress();
					ToastManager.getInstance(TallyOrderAct.this).showText("下单失败，请重试");
					return;
				}
				// If this call does not report success, its message is shown and the user stays
				// here; the placed order is not opened.
				cart.beforeUpOrder(placed.id, mBuyOrder.AddressId, new Handler() {
					@Override
					public void onSuccees(Object result) {
						closeProgress();
						UpOrder saved = (UpOrder) result;
						ToastManager.getInstance(TallyOrderAct.this).showText(saved.info);
						if ("1".equals(saved.success)) {
							// the placed order waits for payment
							Intent i = new Intent(TallyOrderAct.this, TallyOrderCreatAct.class);
							i.putExtra("ordItemIds", ordItemIds);
							i.putExtra("sta", "unpay");
							i.putExtra("sid", placed.id);
							startActivity(i);
							finish();
						}
					}
				});
			}
		});
	}

	/** Errors are shown; a lost session sends the user to log in, as the cart does. */
	private abstract class Handler implements Cart.CartHandler {
		@Override
		public void onError(String message) {
			closeProgress();
			ToastManager.getInstance(TallyOrderAct.this).showText(message);
		}

		@Override
		public void onLoginOut(Object result) {
			closeProgress();
			ToastManager.getInstance(TallyOrderAct.this).showText(R.string.need_login);
			// The stored session is cleared before the login page opens; this page itself is not
			// finished.
			AppShare.clear(TallyOrderAct.this);
			startActivity(new Intent(TallyOrderAct.this, LoginAct.class));
		}
	}
}
