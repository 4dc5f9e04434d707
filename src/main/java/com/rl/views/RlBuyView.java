/*
 * A pop-up purchase panel that lets the user choose one option per attribute row, looks up the
 * product variant whose option ids are all chosen, and shows that variant's price, stock and
 * picture. setType must run first: it builds the variant-to-options table, preselects the default
 * variant's options and wires each option tap. The confirm button then chains three async calls:
 * add the chosen SKU with the current quantity to the cart, list the cart, and check stock for the
 * joined row ids. If the check passes, the order screen opens; a progress dialog spans the chain
 * and is closed on every outcome.
 */
package com.rl.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.AllSku;
import com.rl.model.Carts;
import com.rl.model.ChooseType;
import com.rl.model.GoodInfo;
import com.rl.model.RowChoose;
import com.rl.model.Type;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.shopping.TallyOrderAct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener for the fixed panel buttons; option cells get their own anonymous
 * listeners in setType.
 */
public class RlBuyView extends RelativeLayout implements View.OnClickListener{
	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price,inventory,number;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * Stock of the variant currently matched, set only by setInventory; the add button never lets
	 * num exceed it.
	 */
	int inventoryNum=0;
	/**
	 * Selected options keyed by option id; holds at most one entry per attribute row once taps
	 * have run, because a tap evicts the row's previous choice.
	 */
	private HashMap<String,ChooseType> nowChoose=new HashMap<String, ChooseType>();
	/**
	 * Per attribute row (keyed by fieldId), the highlighted view and its option id, so the next
	 * tap in that row can restore it to the unselected look.
	 */
	private HashMap<String,RowChoose> rowChooseView=new HashMap<String, RowChoose>();
	/**
	 * One entry per variant, listing the option ids that identify it; filled by setType and
	 * scanned on every option tap.
	 */
	private ArrayList<AllSku> checkSku=new ArrayList<AllSku>();
	SmartShareFactory FACTORY=SmartShareFactory.getFactory();
	public RlBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		// The panel starts hidden and is shown through setVis.
		setVisibility(View.INVISIBLE);
		View v=LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(v);
		type=(LinearLayout)v.findViewById(R.id.type);
		head=(ImageView)v.findViewById(R.id.head);
		price=(TextView)v.findViewById(R.id.price);
		inventory=(TextView)v.findViewById(R.id.inventory);
		number=(TextView)v.findViewById(R.id.number);
		v.findViewById(R.id.buyBg).setOnClickListener(this);
		v.findViewById(R.id.closeBuy).setOnClickListener(this);
		v.findViewById(R.id.ensureBuy).setOnClickListener(this);
		v.findViewById(R.id.minus).setOnClickListener(this);
		v.findViewById(R.id.add).setOnClickListener(this);
		mImageLoaderHm=new ImageLoaderHm<View>(mContext, 750);
	}
	/**
	 * Rounds to the nearest pixel: density 2.0 and 10dp gives 20.5, cast to 20; density 1.5 gives
	 * 15.5, cast to 15.
	 */
	public int dp2px(Context context,float dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * SKU that the confirm button will order; the empty string means no variant matches the
	 * current selection.
	 */
	String chooseSku="";
	public void setType(final ArrayList<Type> t,final ArrayList<GoodInfo> d,String defaultSku,final ArrayList<ChooseType> chooseTypes){
		chooseSku=defaultSku;
		// Map each variant to the option ids that identify it
		for (int m = 0; m < d.size(); m++) {
			AllSku mAllSku=new AllSku();
			String cdtId=d.get(m).cdtId;
			ArrayList<String> all=new ArrayList<String>();
			for (int k = 0; k < chooseTypes.size(); k++) {
				if (cdtId.equals(chooseTypes.get(k).cdtId)) {
					all.add(chooseTypes.get(k).id);
				}
			}
			mAllSku.cdtId=cdtId;
			mAllSku.ids=all;
			checkSku.add(mAllSku);
		}
		// If several entries share defaultSku, the last one wins; if none match, nothing is
		// preselected and no row starts highlighted.
		String defaultCdtId=null;
		for (int k = 0; k < d.size(); k++) {
			if(defaultSku.equals(d.get(k).sku)){
				defaultCdtId=d.get(k).cdtId;
			}
		}
		if (defaultCdtId!=null) {
			for (int m = 0; m < chooseTypes.size(); m++) {
				if (defaultCdtId.equals(chooseTypes.get(m).cdtId)) {
					ChooseType mChooseType=new ChooseType();
					mChooseType.id=chooseTypes.get(m).id;
					mChooseType.fieldId=chooseTypes.get(m).fieldId;
					nowChoose.put(chooseTypes.get(m).id, mChooseType);
				}
			}
		}
	// Builds one labelled grid per attribute type, with one tappable cell per option; cells whose
	// id was preselected start highlighted and are registered in rowChooseView.
	for (int i = 0; i < t.size(); i++) {
		View vType=LayoutInflater.from(mContext).inflate(R.layout.mall_item_buy_type, null);
		TextView mTextView=(TextView) vType.findViewById(R.id.ggname);
		final GridLayout mGridLayout=(GridLayout) vType.findViewById(R.id.ggcontent);
		mTextView.setText(t.get(i).name);
		
			for (int j = 0; j < t.get(i).content.size(); j++) {
				LayoutInflater mLayoutInflater=LayoutInflater.from(mContext);
				View vContent=mLayoutInflater.inflate(R.layout.item_buy_type_content,null,false);
				final TextView c=(TextView)vContent.findViewById(R.id.tvcontent);
				c.setText(t.get(i).content.get(j).name);
				final String nowId=t.get(i).content.get(j).id;
				final String nowFieldId=t.get(i).content.get(j).fieldId;
				if (nowChoose.get(nowId)!=null) {
					c.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_orange_nor));
					c.setTextColor(0xffffffff);
					RowChoose mRowChoose=new RowChoose();
					mRowChoose.v=c;
					mRowChoose.id=nowId;
					rowChooseView.put(nowFieldId, mRowChoose);
				}
				c.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Tapping an option that is already selected changes nothing in the
						// selection; it only reruns the variant lookup and the quantity reset
						// below.
						boolean isClick;
						if (nowChoose.get(nowId)!=null) {
							isClick=true;
						}else{
							isClick=false;
						}
						if(!isClick){
							ChooseType mChooseType=new ChooseType();
							mChooseType.id=nowId;
							mChooseType.fieldId=nowFieldId;
							nowChoose.put(nowId, mChooseType);
							c.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_orange_nor));
							c.setTextColor(0xffffffff);
							c.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
							LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, dp2px(mContext, 10), dp2px(mContext, 10), 0);
							c.setLayoutParams(lp);
							RowChoose mRowChoose=new RowChoose();
							mRowChoose.v=c;
							mRowChoose.id=nowId;
							// Deselect the option previously chosen in the same row
							if (rowChooseView.get(nowFieldId)!=null) {
								TextView n=(TextView) rowChooseView.get(nowFieldId).v;
								n.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_white_nor));
								n.setTextColor(0xff000000);
								n.setPadding(dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10), dp2px(mContext, 10));
								LinearLayout.LayoutParams lpn=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								lpn.setMargins(0, dp2px(mContext, 10), dp2px(mContext, 10), 0);
								n.setLayoutParams(lpn);
								String idRemove=rowChooseView.get(nowFieldId).id;
								nowChoose.remove(idRemove);
								rowChooseView.remove(nowFieldId);
								rowChooseView.put(nowFieldId, mRowChoose);
							}else{
								rowChooseView.put(nowFieldId, mRowChoose);
							}
						}
						// Find the variant whose options are all selected
						String cdtId=null;
						for (int a = 0; a < checkSku.size(); a++) {
							int size=0;
							for(int b=0;b< checkSku.get(a).ids.size();b++){
								if(nowChoose.containsKey(checkSku.get(a).ids.get(b))){
									size+=1;
								}
							}
							// A variant matches only when every one of its ids is selected and it
							// has at least one id. For example, ids [red, L] against a selection
							// {red, L} gives size 2 == 2. If several variants match, the last one
							// scanned is used.
							if(size==checkSku.get(a).ids.size()&&size!=0){
								cdtId=checkSku.get(a).cdtId;
							}
						}
						if(cdtId!=null){
							// Inventory, picture and price come from every GoodInfo row with this
							// cdtId, so the last such row determines what is shown.
							for (int c = 0; c < d.size(); c++) {
								if (d.get(c).cdtId.equals(cdtId)) {
									setInventory(d.get(c).inventory);
									setHeadPic(d.get(c).picUrl);
									setPrice(d.get(c).newPrice);
								}
							}
							for (int k = 0; k < d.size(); k++) {
								if(cdtId.equals(d.get(k).cdtId)){
									chooseSku=d.get(k).sku;
								}
							}
						}else{
							// With no complete match the panel shows zero stock and price and
							// clears chooseSku. The empty URL makes setHeadPic keep the previous
							// picture.
							setInventory("0");
							setHeadPic("");
							setPrice("0");
							chooseSku="";
						}
						// Quantity always resets to 1 after a tap, even when stock is 0; add then
						// never raises num past inventoryNum.
						num=1;
						number.setText(""+num);
					}
				});
				mGridLayout.addView(vContent);
			}
			type.addView(vType);
		
	}
	}
	/**
	 * Formats the raw price string through Utils.getPrice and prefixes the currency sign.
	 */
	public void setPrice(String p){
		price.setText("￥"+Utils.getPrice(p));
	}
	/**
	 * Any value other than "0" goes through Integer.parseInt, so a non-numeric string throws
	 * NumberFormatException.
	 */
	public void setInventory(String i){
		if ("0".equals(i)) {
			inventoryNum=0;
			inventory.setText("库存0件");
		}else{
			inventoryNum=Integer.parseInt(i);
			inventory.setText("库存"+inventoryNum+"件");
		}
	}
	/**
	 * An empty URL is ignored. A URL without an http prefix is treated as a path and joined to the
	 * server base with "/".
	 */
	public void setHeadPic(String url){
		if (!"".equals(url)) {
			if(!url.startsWith("http")){
				url=Constants.server("http://203.0.113.19:88") + "/"+url;
			}
			mImageLoaderHm.DisplayImage(url, head, false);
		}
	}
	/**
	 * true shows the panel and false hides it with INVISIBLE, which keeps its layout space.
	 */
	public void setVis(boolean b){
		if (b) {
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.INVISIBLE);
		}
	}
	public int getVis(){
		return getVisibility();
	}
	@Override
	public void onClick(View view) {
		// Tapping the background or the close button hides the panel but keeps the selection and
		// quantity.
		if (view.getId()==R.id.buyBg) {
			setVisibility(View.INVISIBLE);
		}else if(view.getId()==R.id.closeBuy){
			setVisibility(View.INVISIBLE);
		}else if(view.getId()==R.id.ensureBuy){
			// An empty chooseSku means no variant is matched, so nothing is sent.
			if("".equals(chooseSku)){
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
				
			}else{
				showProgress();
				Commodity commodity = FACTORY.getCommodity(mContext);
				// The quantity is sent as a decimal string together with the matched SKU.
				commodity.addToCart(getResources(), num+"", chooseSku,
						new Commodity.CommodityGetHandler() {
							@Override
							public void onSuccees(Object t, Object t1) {
								closeProgress();
							}

							@Override
							public void onSuccees(Object t) {
								// A result of 1 means the item was added. The progress dialog
								// stays open while getIds continues the chain, and any other value
								// ends it with a failure toast.
								int type = (Integer) t;
								if (type==1) {
									AppShare.setjoinCart(mContext, true);
									getIds();
								}else{
									closeProgress();
									ToastManager.getInstance(mContext).showText("下单失败，请重试");
								}
							}

							@Override
							public void onGet(Commodity.Bean t) {
								closeProgress();
							}

							@Override
							public void onError(String message) {
								ToastManager.getInstance(mContext).showText(
										message);
								closeProgress();
							}

							@Override
							public void onLoginOut(Object t) {
								closeProgress();
								ToastManager.getInstance(mContext).showText(R.string.need_login);
								AppShare.clear(mContext);
								Intent i = new Intent(mContext,
										LoginAct.class);
								mContext.startActivity(i);
							}
						});
			}
		}else if(view.getId()==R.id.minus){
			// Quantity cannot drop below 1: from 1, minus briefly makes 0, then it is restored to
			// 1 with a toast.
			num--;
			if (num>0) {
				number.setText(""+num);
			}else{
				num=1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		}else if(view.getId()==R.id.add){
			num++;
			// Quantity is capped at the current stock; going above shows a toast and keeps the
			// previous quantity.
			if (num<=inventoryNum) {
				number.setText(""+num);
			}else{
				num--;
				ToastManager.getInstance(mContext).showText("库存不够");
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		// Stops the image loader so it does not keep loading into a detached view.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDetachedFromWindow();
	}
	/**
	 * Quantity to order; setType resets it to 1 after every option tap.
	 */
	int num=1;

	ProgressDialog p;
	public void closeProgress() {
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
	}

	public void showProgress() {
		// If a dialog is already showing, its content is only reset, so repeated calls reuse one
		// dialog.
		if (p != null && p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			// Created non-cancelable, so touching outside does not close it; only the key listener
			// below dismisses it on Back.
			p = ProgressDialog.show(mContext, null, null, false, false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Action 1 is KeyEvent.ACTION_UP, so Back dismisses the dialog on key release.
					if (1 == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
						if (p != null && p.isShowing()) {
							closeProgress();
						}
					}
					return false;
				}
			});
			p.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			// Every dismissal, including closeProgress after a successful step, asks the Commodity
			// client to cancel its request.
			p.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			p.setContentView(R.layout.progress_overlay);
		}

	}

	/**
	 * Lists the whole cart and joins every row id with commas, not just the item just added. For
	 * example, rows "a", "b" and "c" become "a,b,c", which is passed to checkBuy. An empty or null
	 * cart ends the chain with a failure toast.
	 */
	private void getIds(){
		Cart cart=FACTORY.getCart(mContext);
		cart.listCart(new Cart.AllListHandler() {
			
			@Override
			public void onSuccees(Object result) {
				if(result!=null){
					Carts c=(Carts)result;
					if(c.cartItem.size()>0){
						ArrayList<String> selectRows=new ArrayList<String>();
						for(int i=0;i<c.cartItem.size();i++){
							selectRows.add(c.cartItem.get(i).rowID);
						}
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectRows.size(); i++) {
							sb.append(selectRows.get(i));
							if (i < selectRows.size() - 1) {
								sb.append(",");
							}
						}
						checkBuy(sb);
					}else{
						closeProgress();
						ToastManager.getInstance(mContext).showText("下单失败，请重试");
					}
				}else{
					closeProgress();
					ToastManager.getInstance(mContext).showText("下单失败，请重试");
				}
			}
			
			@Override
			public void onError(String message) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(message);
			}
			
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(R.string.need_login);
				AppShare.clear(mContext);
				Intent i = new Intent(mContext,
						LoginAct.class);
				mContext.startActivity(i);
			}
		});
	}
	/**
	 * The server answer is compared as a string: "1" opens the order screen with the comma-joined
	 * ids as "ordItemIds", and anything else reports insufficient stock.
	 */
	private void checkBuy(final StringBuffer sb){
		Cart cart=FACTORY.getCart(mContext);
		cart.checkBuy(sb.toString(), new Cart.CartHandler() {
			
			@Override
			public void onSuccees(Object t) {
				String success=t+"";
				if("1".equals(success)){
					Intent i = new Intent(mContext,
							TallyOrderAct.class);
					i.putExtra("ordItemIds", sb.toString());
					mContext.startActivity(i);
					closeProgress();
				}else{
					closeProgress();
					ToastManager.getInstance(mContext).showText("校验库存失败,库存不够");
				}
			}
			
			@Override
			public void onError(String message) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(message);
			}
			
			@Override
			public void onLoginOut(Object o) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(R.string.need_login);
				AppShare.clear(mContext);
				Intent i = new Intent(mContext,
						LoginAct.class);
				mContext.startActivity(i);
			}
		});
	}
}
