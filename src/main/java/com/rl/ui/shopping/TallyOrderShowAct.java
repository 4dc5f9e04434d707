/*
 * Shows a read-only order: the id comes from the intent, the cart is asked for the order's
 * details, and the reply fills the consignee fields and the goods list. show is the one path to
 * the data, and a subclass may call it with another id; it still passes the intent's ordItemIds
 * alongside. The inner Handler fixes error and logout handling, so each request supplies only
 * onSuccees. The next button starts hidden for a subclass to reveal.
 */
package com.rl.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.model.EnsureOrderInfo;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.tools.ToastManager;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderBuyShowListAdapter;

import java.util.HashMap;

/**
 * 订单详情（只读）：订单列表打开它，按 ordItemIds（订单的商品行号，已取消的订单为订单号）显示收货人和商品
 */
public class TallyOrderShowAct extends AbsTitleNetFragmentAct {

	protected TextView consigneeName, consigneePhone, consigneeAddress;
	protected View nextBtn;
	private OrderBuyShowListAdapter mAdapter;
	private ImageLoaderHm<View> mImageLoaderHm;

	@Override
	protected int getTitleBarType() {
		return FLAG_TXT | FLAG_BACK;
	}

	@Override
	protected void initTitle() {
		setTitleText("订单详情");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tally_order_show;
	}

	@Override
	protected void initView() {
		consigneeName = (TextView) findViewById(R.id.consigneeName);
		consigneePhone = (TextView) findViewById(R.id.consigneePhone);
		consigneeAddress = (TextView) findViewById(R.id.consigneeAddress);
		// The loader is handed to the adapter, which uses it for the goods images.
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mAdapter = new OrderBuyShowListAdapter(this, mImageLoaderHm);
		((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
		nextBtn = findViewById(R.id.nextBtn);
		// Hidden here; a subclass that needs the button shows it after this runs.
		nextBtn.setVisibility(View.GONE);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		show(getIntent().getStringExtra("ordItemIds"));
	}

	/** Shows the order that orderId names, by its id or its items (its consignee and goods lines). */
	protected void show(String orderId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		FACTORY.getCart(this).buyOrderSpecial(getResources(), map, getIntent().getStringExtra("ordItemIds"),
				new Handler() {
					@Override
					public void onSuccees(Object result) {
						EnsureOrderInfo info = (EnsureOrderInfo) result;
						consigneeName.setText(info.firstName);
						consigneePhone.setText(info.mobile);
						// District and street are joined with no separator between them.
						consigneeAddress.setText(info.districtLabel + info.street);
						mAdapter.setData(info.enlist);
					}
				});
	}

	/** Errors are shown; a lost session sends the user to log in, as the cart does. */
	protected abstract class Handler implements Cart.CartHandler {
		@Override
		public void onError(String message) {
			// Any progress a subclass showed is closed before the message appears.
			closeProgress();
			ToastManager.getInstance(TallyOrderShowAct.this).showText(message);
		}

		@Override
		public void onLoginOut(Object result) {
			// Progress is closed and the message shown before the saved data is cleared and the
			// login page started; this page is not finished and stays beneath it.
			closeProgress();
			ToastManager.getInstance(TallyOrderShowAct.this).showText(R.string.need_login);
			AppShare.clear(TallyOrderShowAct.this);
			startActivity(new Intent(TallyOrderShowAct.this, LoginAct.class));
		}
	}
}
