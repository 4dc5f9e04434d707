/*
 * Application class that starts JPush and the Baidu map SDK when the app is created. It registers
 * the user id as the push alias and a department or village id as the tag. When registration
 * fails, gotResult schedules a handler message that calls startPush again after 30 seconds. It
 * also keeps shopping state shared between screens: goods items, cart items, order ids and
 * references to the cart and detail screens. It can log in again to the e-commerce account using
 * stored credentials, and it formats prices.
 */
package com.rl.ls;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.db.LoginModel;
import com.rl.ls.fragment.shop.CartListBean;
import com.rl.ls.fragment.shop.ShoppingCarAct;
import com.rl.ls.fragment.wy.carry.DetailGoodsFragment;
import com.rl.ls.fragment.wy.carry.GoodsBean;
import com.rl.ls.storage.AccountShare;
import com.ui.App;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MyApp extends App implements TagAliasCallback {

	protected final static SmartShareFactory FACTORY = SmartShareFactory
			.getFactory();

	/**
	 * Created by getInstense on its first call; later calls return that same object.
	 */
	private static MyApp myApp;

	public ShoppingCarAct shoppingCarAct;

	public DetailGoodsFragment detailGoodsFragment;

	public ArrayList<GoodsBean.Item> itemsList = new ArrayList<GoodsBean.Item>();

	public ArrayList<CartListBean.Item> shopList = new ArrayList<CartListBean.Item>();

	public ArrayList<String> oederIdList = new ArrayList<String>();

	/** 推送设置失败后重试 */
	private Handler mHandler = new Handler() {
		// Runs the retry that gotResult queues as message 0. It calls the no-argument startPush,
		// which cancels any other pending retry first.
		@Override
		public void handleMessage(Message msg) {
			startPush();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Loads AsyncTask's class during onCreate, so its static setup runs on the main
			// thread.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// 极光推送初始化
		JPushInterface.setDebugMode(true);
		// JPush is initialised before startPush below, which registers alias and tags through it.
		JPushInterface.init(this);

		/**
		 * 设置极光推送开关
		 * 
		 */
		startPush();

		SDKInitializer.initialize(getApplicationContext());

	}

	public static MyApp getInstense() {
		if (myApp == null) {
			myApp = new MyApp();
		}
		return myApp;
	}

	/**
	 * Does nothing if no user id is stored. Otherwise it sends the id as alias and a tag set
	 * holding depid, or an empty set when depid is null. Both calls report to gotResult.
	 */
	public void startPush() {
		// Cancels a queued retry, so a direct call and a scheduled one do not both run.
		mHandler.removeMessages(0);

		String alias = AccountShare.getUserBean(this).id;

		if (alias != null) {
			Set<String> tags = new LinkedHashSet<String>();
			String tag = AccountShare.getUserBean(this).depid;
			if (tag != null) {
				tags.add(tag);
			}
			JPushInterface.setAlias(this, alias, this);
			JPushInterface.setTags(this, tags, this);
		}
	}

	/**
	 * Same as startPush(), but the tag is the given villId instead of the stored depid.
	 */
	public void startPush(String villId) {
		mHandler.removeMessages(0);

		String alias = AccountShare.getUserBean(this).id;

		if (alias != null) {
			Set<String> tags = new LinkedHashSet<String>();
			String tag = villId;
			if (tag != null) {
				tags.add(tag);
			}
			JPushInterface.setAlias(this, alias, this);
			JPushInterface.setTags(this, tags, this);
		}
	}

	/**
	 * Sends an empty alias and an empty tag set, and cancels any queued retry.
	 */
	public void stopPush() {
		mHandler.removeMessages(0);

		Set<String> tags = new LinkedHashSet<String>();
		JPushInterface.setAliasAndTags(this, "", tags, this);

	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = "
					+ tags;
			break;

		default:
			logs = "Failed with errorCode = " + code + " " + alias
					+ "; tags = " + tags;

			mHandler.sendEmptyMessageDelayed(0, 30000);

			break;
		}
		Log.d("byron", logs);
	}

	/**
	 * 进行电商验证
	*/
	public void updateUserForDianShang() {
		// Runs only when a user id is stored. The stored account name and password are sent with
		// it, and on success LoginModel.login saves the returned passport id. The error handler
		// has an empty body, so a failure changes nothing.
		final String userId = AccountShare.getFiled(this, "id");
		if (userId != null) {
			final String userName = AccountShare.getAccount(this);
			String pwd = AccountShare.getPsw(this);
			Account account = FACTORY.getAccount(this);
			account.loginSync(userId, userName, pwd,
					new Account.LoginHandler() {

						@Override
						public void success(Serializable passportId) {
							LoginModel.login(MyApp.this, userName,
									passportId.toString());
						}
					}, new SmartShareErrorHandler() {

						@Override
						public void onError(String error) {
						}
					});
		}
	}

	public DetailGoodsFragment getDetailGoodsFragment() {
		return detailGoodsFragment;
	}

	public void setDetailGoodsFragment(DetailGoodsFragment detailGoodsFragment) {
		this.detailGoodsFragment = detailGoodsFragment;
	}

	public ArrayList<GoodsBean.Item> getItemsList() {
		return itemsList;
	}

	public void setItemsList(ArrayList<GoodsBean.Item> itemsList) {
		this.itemsList = itemsList;
	}

	
	
	public ShoppingCarAct getShoppingCarAct() {
		return shoppingCarAct;
	}

	/**
	 * Overload that takes a ShoppingCarAct; it sets the field returned by getShoppingCarAct.
	 */
	public void setDetailGoodsFragment(ShoppingCarAct shoppingCarAct) {
		this.shoppingCarAct = shoppingCarAct;
	}

	public ArrayList<CartListBean.Item> getShopList() {
		return shopList;
	}

	public void setShopList(ArrayList<CartListBean.Item> shopList) {
		this.shopList = shopList;
	}
	
	

	public ArrayList<String> getOrderIdList() {
		return oederIdList;
	}

	public void setOrderIdList(ArrayList<String> oederIdList) {
		this.oederIdList = oederIdList;
	}

	/**
	 * 格式化金额
	 * 
	 * @param number
	 * @return
	 */
	public static String priceFormat(double number) {
		// For example, 1234.5 gives "￥1,234.50" and 0 gives "￥0.00"; a negative value gets a
		// leading minus before the symbol.
		NumberFormat nf = new DecimalFormat("￥#,##0.00"); //格式化货币  
		String fm = nf.format(number);
		return fm;
	}

}
