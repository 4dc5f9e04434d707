/*
 * Displays the cart in a pull-to-refresh list and sends every cart change through the Cart object
 * from FACTORY, then reloads the list. initView wires the checkout button and the adapter's add,
 * minus, delete and choose callbacks. init and onResume call listCarts to load the rows and the
 * payable total. Selection changes call listSelectCarts, which gives the returned row IDs back to
 * the adapter and updates the total. Checkout joins the selected row IDs with commas, asks Cart to
 * check stock, and on a reply of "1" opens TallyOrderAct with those IDs. Every login-out callback
 * clears AppShare and opens LoginAct.
 */
package com.rl.ui.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.rl.BaseApp;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Carts;
import com.rl.tools.ToastManager;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.ShopListAdapter;
import com.rl.views.RlRefreshList;

import java.util.ArrayList;

/**
 * 购物车
 * 
 */
public class ShoppingAct extends AbsTitleNetFragmentAct {
	private RlRefreshList list;
	/**
	 * Shared with the adapter and also set by listCarts and listSelectCarts from payable.RMB.
	 */
	private TextView totalPrice;
	private ShopListAdapter mShopListAdapter;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("购物车");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_shopping;
	}

	@Override
	protected void onDestroy() {
		// The loader is only created in initView, so it may still be null here.
		if (mImageLoaderHm != null)
			mImageLoaderHm.stop();
		super.onDestroy();
	}
	/**
	 * sb must hold comma-joined row IDs; the same string goes to TallyOrderAct as ordItemIds. The
	 * progress shown here is closed on every callback path.
	 */
	private void checkBuy(final StringBuffer sb) {
		
		Cart cart = FACTORY.getCart(this);
		showProgress();
		cart.checkBuy(sb.toString(), new Cart.CartHandler() {
			@Override
			public void onSuccees(Object o) {
				
				// The result is turned into a string, so a null result becomes "null" and fails;
				// only an exact "1" opens the order screen.
				String success = "" + o;
				if ("1".equals(success)) {
					Intent i = new Intent(ShoppingAct.this,TallyOrderAct.class);
					i.putExtra("ordItemIds", sb.toString());
					startActivity(i);
					closeProgress();
				} else {
					closeProgress();
					ToastManager.getInstance(ShoppingAct.this).showText("校验库存失败,库存不够");
				}
			}

			@Override
			public void onError(String message) {
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(message);
			}
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(
						R.string.need_login);
				AppShare.clear(ShoppingAct.this);
				Intent i = new Intent(ShoppingAct.this, LoginAct.class);
				startActivity(i);
			}
		});
	}
	@Override
	protected void initView() {
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Holds the selected row IDs, for example ["12","15"], which the loop joins to
				// "12,15" with no trailing comma.
				ArrayList<String> selectRows = mShopListAdapter.getRows();
				if (selectRows.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selectRows.size(); i++) {
						sb.append(selectRows.get(i));
						if (i < selectRows.size() - 1) {
							sb.append(",");
						}
					}
					checkBuy(sb);
				} else {
					ToastManager.getInstance(ShoppingAct.this).showText("请选择商品");
				}
			}
		});
		list = (RlRefreshList) findViewById(R.id.listView);
		// 设置监听器。
		list.setRefreshListListener(new RlRefreshList.IRefreshListViewListener() {
			// 下拉刷新时重新加载购物车
			@Override
			public void onRefresh() {

				// Passing true makes the callbacks end the list's refresh state instead of showing
				// a toast.
				listCarts(true);
			}
		});
		
		mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
		mShopListAdapter = new ShopListAdapter(this, mImageLoaderHm,totalPrice);
		list.setAdapter(mShopListAdapter);
		// The adapter handles both the list's data and its item clicks.
		list.setOnItemClickListener(mShopListAdapter);
		
		mShopListAdapter.setAddOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the row's CartItem. Its quantity is raised in place before the
				// request, and either reply then reloads the cart.
				Carts.CartItem c = (Carts.CartItem)v.getTag();
				updateCartNums(c.rowID, ++c.quantity);
			}
		});
		
		mShopListAdapter.setMinusOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Carts.CartItem c = (Carts.CartItem)v.getTag();
				// One is the lowest quantity, so minus stops there with a toast and sends no
				// request.
				if(c.quantity == 1){
					ToastManager.getInstance(ShoppingAct.this).showText("最少选择一件");
				}else{
					updateCartNums(c.rowID, --c.quantity);
				}
			}
		});
		
		mShopListAdapter.setDeleteOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Declared final so the dialog callback can read rowID.
				final Carts.CartItem c = (Carts.CartItem)v.getTag();
				AlertDialog.Builder bulid = new AlertDialog.Builder(new ContextThemeWrapper(ShoppingAct.this, R.style.Theme_Default_AlertDialog));  
				// The negative button, labelled confirm, runs the delete; the positive button,
				// labelled cancel, has no listener and only closes the dialog.
				bulid.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCartNums(c.rowID);
					}
				});
				bulid.setPositiveButton("取消",null).setMessage("确定删除?").show();
			}
		});
		
		mShopListAdapter.setChooseClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the tag carries the list of selected row IDs, joined the same way as at
				// checkout.
				ArrayList<String> selectRows = (ArrayList<String>)v.getTag();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < selectRows.size(); i++) {
					sb.append(selectRows.get(i));
					if (i < selectRows.size() - 1) {
						sb.append(",");
					}
				}
				listSelectCarts(sb.toString());
			}
		});
		
		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The first load uses no refresh flag, so a failure shows a toast.
		listCarts(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//加入购物车后返回需要刷新
		if(AppShare.getJoinCart(this)){
			AppShare.setjoinCart(this,false);
			listCarts(false);
		}
	}

	/**
	 * isRefresh marks a pull-to-refresh. When it is true, each reply marks the list ok or failed
	 * and stops it later; otherwise an error shows a toast. Callers that called showProgress rely
	 * on this method to close it.
	 */
	private void listCarts(final boolean isRefresh){
		Cart cart = FACTORY.getCart(this);
		cart.listCart(new Cart.AllListHandler() {
			@Override
			public void onSuccees(Object result) {
				closeProgress();
				if (result != null) {
					Carts c = (Carts) result;
					mShopListAdapter.setDatas(c.cartItem);
					// With no payable, the total text keeps its previous value.
					if(c.payable != null){
						String p = BaseApp.priceFormat(c.payable.RMB);
						totalPrice.setText(p);
					}
				}

				if (isRefresh) {
					list.refreshOk();
					// Sleeps 500 ms off the UI thread, then stopRefresh runs in onPostExecute on
					// the UI thread.
					AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							list.stopRefresh();
						}
					};
					at.execute();
				}
			}

			@Override
			public void onError(String message) {
				closeProgress();
				if (isRefresh) {
					list.refreshFail();
					AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							list.stopRefresh();
						}
					};
					at.execute();
				} else {
					ToastManager.getInstance(ShoppingAct.this.getActivity())
							.showText("刷新数据失败");
				}
				// The adapter is emptied after every error, whether or not the load was a refresh.
				mShopListAdapter.setDatas(null);
			}
			@Override
			public void onLoginOut(Object o) {

				// On a login-out the refresh indicator is still stopped before LoginAct opens.
				if (isRefresh) {
					list.refreshFail();
					AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							list.stopRefresh();
						}
					};
					at.execute();
				}
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(
						R.string.need_login);
				AppShare.clear(ShoppingAct.this);
				Intent i = new Intent(ShoppingAct.this, LoginAct.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * ordItemIds is the comma-joined selection. On success the adapter's selected rows are
	 * replaced with the row IDs the reply returns, and the total is updated.
	 */
	private void listSelectCarts(String ordItemIds){
		Cart cart = FACTORY.getCart(this);
		showProgress();
		cart.listSelectCart(ordItemIds,new Cart.CartHandler() {
			
			@Override
			public void onSuccees(Object result) {
				closeProgress();
				if (result != null) {
					Carts c = (Carts) result;
					// A null item list leaves the adapter's selection as it was.
					if (c.cartItem != null) {
						ArrayList<String > items = new ArrayList<String>();
						for (int i = 0; i < c.cartItem.size(); i++) {
							items.add(c.cartItem.get(i).rowID);
						}
						mShopListAdapter.setRows(items);
					}
					if(c.payable != null){
						String p = BaseApp.priceFormat(c.payable.RMB);
						totalPrice.setText(p);
					}
				}
			}
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(
						R.string.need_login);
				AppShare.clear(ShoppingAct.this);
				Intent i = new Intent(ShoppingAct.this, LoginAct.class);
				startActivity(i);
			}
			@Override
			public void onError(String message) {
				closeProgress();
					ToastManager.getInstance(ShoppingAct.this.getActivity())
							.showText("刷新数据失败");
				// An error here clears the whole list, not just the selection.
				mShopListAdapter.setDatas(null);
			}
		});
	}
	
	/**
	 * Shows progress but leaves closing it to the callbacks, or to the listCarts call they make.
	 */
	private void updateCartNums(String orderItemId,int nums){
		Cart cart = FACTORY.getCart(this);
		
		showProgress();
		cart.updateCartNums(orderItemId, nums, new Cart.CartHandler() {
			
			@Override
			public void onSuccees(Object o) {
				// The progress stays visible until listCarts closes it.
				listCarts(false);
			}
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(
						R.string.need_login);
				AppShare.clear(ShoppingAct.this);
				Intent i = new Intent(ShoppingAct.this, LoginAct.class);
				startActivity(i);
			}
			@Override
			public void onError(String message) {
				closeProgress();
				if (message != null) {
					ToastManager.getInstance(ShoppingAct.this.getActivity()).showText(message);
				} else {
					ToastManager.getInstance(ShoppingAct.this.getActivity()).showText("增减商品失败");
				}
				// Reloading after an error replaces the locally changed quantity with the one
				// fetched by listCarts.
				listCarts(false);
				
			}
		});
	}
	/**
	 * On success the cart is reloaded; on error only a toast is shown and the list stays as it
	 * was.
	 */
	private void deleteCartNums(String orderItemId) {
		Cart cart = FACTORY.getCart(this);

		showProgress();
		cart.deleteCartItem(orderItemId, new Cart.CartHandler() {

			@Override
			public void onSuccees(Object o) {
				// As in updateCartNums, listCarts closes the progress opened above.
				listCarts(false);
			}

			@Override
			public void onError(String message) {
				closeProgress();
				if (message != null) {
					ToastManager.getInstance(ShoppingAct.this.getActivity())
							.showText(message);
				} else {
					ToastManager.getInstance(ShoppingAct.this.getActivity())
							.showText("删除商品失败");
				}
			}
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(ShoppingAct.this).showText(
						R.string.need_login);
				AppShare.clear(ShoppingAct.this);
				Intent i = new Intent(ShoppingAct.this, LoginAct.class);
				startActivity(i);
			}
		});
	}
	
}
