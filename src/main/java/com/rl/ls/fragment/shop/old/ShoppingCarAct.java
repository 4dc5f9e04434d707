/*
 * Shows the shopping cart: loads cart items from the network, lets the user select items or toggle
 * select-all, shows the running total and sends the selected items on to the order screen. init
 * calls listCarts, which replaces mlist and calls showPrice. Selection changes arrive through the
 * adapter's choose listener, which supplies a new idList, or through choosed, which fills or
 * empties it; both end in showPrice. showPrice rebuilds gfList and the total from mlist matched
 * against idList, and confirm forwards gfList. The back key first hides the buy view, and only a
 * later press clears the selection and closes the screen.
 */
package com.rl.ls.fragment.shop.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.db.AppShare;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.SysApplication;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.views.RlRefreshList;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarAct extends AbsTitleNetFragmentAct {
	private RlRefreshList rListView;
	private TextView totalPrice;
	private String ids = "";
	/**
	 * Running total of the selected items, reset to 0 and recomputed by each showPrice call.
	 */
	private double allprice = 0;
	private ArrayList<CartListBean.Item> mlist = new ArrayList<CartListBean.Item>();
	private CartListAdapter mCartListAdapter;
	public RlBuyViewForUpdateCart buyViewForUpdateCart;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * Ids of the selected cart items; showPrice matches them against mlist, and the same list is
	 * stored in MyApp by choosed and onKeyDown.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	/**
	 * Snapshot of the selected items built by showPrice; confirm passes this list as the "LIST"
	 * extra, so it must be rebuilt after any selection change.
	 */
	private ArrayList<DefaultGfBean> gfList = new ArrayList<DefaultGfBean>();
    private LinearLayout ll_select;
	private TextView btn_select;
    /**
     * Select-all state: only "YES" counts as all selected, so the initial "CH" or "NO" makes the
     * next toggle select everything.
     */
    private String choosed ="CH";

	@Override
	protected int getTitleBarType() {
		return 3;
	}
	// 标题
	@Override
	protected void initTitle() {
		setTitleText("购物车");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_shopping_cart;
	}

	@Override
	protected void onDestroy() {
		// Stops the image loader shared with the adapter before the screen is destroyed.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		idList.clear();
		gfList.clear();
		super.onDestroy();
	}

	@Override
	protected void initView() {
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		btn_select = (TextView) findViewById(R.id.btn_select);
		buyViewForUpdateCart = (RlBuyViewForUpdateCart) findViewById(R.id.buyViewforUpdatecart);
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(choosed);
			}
		});
		rListView = (RlRefreshList) findViewById(R.id.listView_cart);
		rListView.setRefreshListListener(new RlRefreshList.IRefreshListViewListener() {
			@Override
			public void onRefresh() {
				listCarts();
			}
		});
		mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);// 图片加载器
		mCartListAdapter = new CartListAdapter(this, mImageLoaderHm, mlist,buyViewForUpdateCart);
		rListView.setAdapter(mCartListAdapter);
		rListView.setOnItemClickListener(mCartListAdapter);
		mCartListAdapter.setDeleteOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CartListBean.Item it = (CartListBean.Item) v.getTag();
				// The button labelled 确定 is set as the negative button and is the one that
				// deletes; the 取消 button has no listener and only closes the dialog.
				new AlertDialog.Builder(new ContextThemeWrapper(ShoppingCarAct.this, R.style.Theme_Default_AlertDialog)).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCartNums(it.id);
					}
				}).setPositiveButton("取消", null).setMessage("确定删除?").show();
			}
		});
		mCartListAdapter.setChooseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getTag();
				// The adapter passes its current selection as the view's tag, and that list
				// replaces idList before the total is recomputed.
				idList = (ArrayList<String>) v.getTag();
				showPrice();
			}
		});
		mCartListAdapter.setReviseOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listCarts();
			}
		});
		ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosed();
			}
		});
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Starts with no selection, so the first total after loading is 0.
		idList.clear();
		listCarts();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void listCarts() {
		RestNetCallHelper.callNet(this, MyNetApiConfig.EC, MyNetRequestConfig.getCartList(getBaseContext()), null, new NetCallBack() {
			@Override
			public void onNetStart(String apiId) {
			}
			@Override
			public void onNetNoStart(String apiId) {
			}
			@Override
			public void onNetEnd(String apiId, int what, NetResponse netResponse) {
				try {
					String json = netResponse.body.toString();
					if (StringUtils.isNotEmpty(json)) {
						// flag 1 means success, -1 means the login is no longer valid, and any
						// other value is reported as a failure.
						int flag = new JSONObject(json).getInt("flag");
						if (flag == 1) {
							// The freshly parsed list replaces mlist and is handed to the adapter.
							// showPrice then recomputes against the current idList, so ids of
							// items that are gone no longer count toward the total.
							mlist = (ArrayList<CartListBean.Item>) CartListBean.getCartList(json);
							mCartListAdapter.setDatas(mlist);
							mCartListAdapter.notifyDataSetChanged();
							rListView.stopRefresh();
							if (mlist.size() == 0) {
								ToastManager.getInstance(ShoppingCarAct.this).showText("购物车里空空如也...");
							}
                            showPrice();
						} else if (flag == -1) {
							// On -1 the stored AppShare data is cleared and the login fragment is
							// opened through StubActivity.
							rListView.refreshFail();
							ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.need_login);
							AppShare.clear(ShoppingCarAct.this);
							Intent i = new Intent(ShoppingCarAct.this, StubActivity.class);
							i.putExtra("fragment", LoginFragment.class.getName());
							startActivity(i);
						} else {
							rListView.refreshFail();
							ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.done_fail);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void deleteCartNums(String orderItemId) {
		showProgress();
		RestNetCallHelper.callNet(this, MyNetApiConfig.EC, MyNetRequestConfig.delCartList(this, orderItemId), null, new NetCallBack() {
			@Override
			public void onNetStart(String apiId) {
			}
			@Override
			public void onNetNoStart(String apiId) {
			}
			@Override
			public void onNetEnd(String apiId, int what, NetResponse netResponse) {
				try {
					// Unlike listCarts there is no empty-body check here; a body that fails to
					// parse lands in the catch, which still closes the progress indicator.
					String json = netResponse.body.toString();
					int flag = new JSONObject(json).getInt("flag");
					if (flag == 1) {
						closeProgress();
						ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.done_ok);
						// listCarts runs asynchronously, so the showPrice call below still sees
						// the old mlist; the total is corrected when the reload calls showPrice
						// again.
						listCarts();
						showPrice();
					} else if (flag == -1) {
						closeProgress();
						ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.need_login);
						AppShare.clear(ShoppingCarAct.this);
						Intent i = new Intent(ShoppingCarAct.this, StubActivity.class);
						i.putExtra("fragment", LoginFragment.class.getName());
						startActivity(i);
					} else {
						closeProgress();
						ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.done_fail);
					}
				} catch (JSONException e) {
					closeProgress();
					e.printStackTrace();
				}
			}
		});
	}

	private void confirm(String ch) {
		// Proceeds only when the last showPrice produced at least one selected item, and marks the
		// order source as "CAR" for the order fragment.
		if (gfList.size()>0) {
			Intent intent = new Intent(this, StubActivity.class);
			intent.putExtra("fragment", EcPayToOrderFragment.class.getName());
			intent.putExtra("LIST", gfList);
			intent.putExtra("TYPE", "CAR");
			startActivity(intent);
		}else {
			ToastManager.getInstance(this).showText("订单商品不能为空");
		}
	}
	private void choosed() {
		// Toggle: from any state except "YES" it selects every loaded item; from "YES" it clears
		// both the ids and the gfList snapshot.
		if (!"YES".equals(choosed)) {
			btn_select.setBackgroundResource(R.drawable.xz_02);
			idList.clear();
			for (int i = 0; i < mlist.size(); i++) {
				String id = mlist.get(i).id;
				idList.add(id);
			}
			choosed ="YES";
		} else {
			btn_select.setBackgroundResource(R.drawable.xz_01);
			idList.clear();
			gfList.clear();
			choosed = "NO";
		}
		// Publishes the selection to the MyApp singleton, then refreshes the total and the list
		// rows.
		MyApp.getInstense().setOrderIdList(idList);
		showPrice();
		mCartListAdapter.notifyDataSetChanged();
	}
    public void showPrice() {
		this.allprice = 0;
		gfList.clear();
		// The select-all icon becomes xz_02 when idList holds at least as many ids as the cart has
		// items, e.g. 3 items with 3 ids; with 2 ids it is xz_01. An empty cart leaves the icon
		// unchanged.
		if (mlist.size() > 0) {
			if (mlist.size() <= idList.size()) {
				btn_select.setBackgroundResource(R.drawable.xz_02);
			} else {
				btn_select.setBackgroundResource(R.drawable.xz_01);
			}
		}
		// Each item is compared with every selected id. An item with prise 12.5 and numb 2 adds
		// 25.0, and an id listed twice in idList adds that item twice.
		for (int i = 0; i < mlist.size(); i++) {
			for (int j = 0; j < idList.size(); j++) {
				if (mlist.get(i).id.equals(idList.get(j))) {
					allprice += mlist.get(i).prise * mlist.get(i).numb;
					DefaultGfBean gf = new DefaultGfBean();
					gf.id = mlist.get(i).id;
					gf.url = mlist.get(i).pUrl;
					gf.name = mlist.get(i).name;
					gf.title = mlist.get(i).title;
					gf.prise = mlist.get(i).prise;
					gf.num =mlist.get(i).numb;
					gf.parame =mlist.get(i).ggparame;
					gfList.add(gf);
				}
			}
		}
		// A zero total is shown as "￥ 0", while any other value gets two decimals, e.g. 25.0
		// becomes "￥ 25.00".
		if (allprice == 0) {
			totalPrice.setText("￥ 0");
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			String dStr = df.format(allprice);
			totalPrice.setText("￥ " + dStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			// 0 is the value of View.VISIBLE, so while the buy view is showing, back only hides
			// it. Otherwise the selection is cleared, also in MyApp, and the screen finishes.
			if (buyViewForUpdateCart.getVis() == 0) {
				buyViewForUpdateCart.setVis(false);
			} else {
				idList.clear();
				gfList.clear();
				MyApp.getInstense().setOrderIdList(idList);
				finish();
			}
			// The back key is always consumed here, so the superclass never handles it.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
