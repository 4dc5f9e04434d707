/*
 * Shows a purchase panel, hidden at first, where the user picks one option in each specification
 * row, the chosen combination is matched to a SKU, and a chosen quantity of that SKU is added to
 * the cart. setType builds the option rows and records in checkSku which option ids make up each
 * goods entry. Each option tap updates nowChoose and rowChooseView, then scans checkSku again to
 * refresh price, stock, picture and chooseSku. The quantity stepper is capped by the stock set in
 * setInventory. The confirm button sends num and chooseSku to the commodity service, with
 * showProgress and closeProgress around the request.
 */
package com.rl.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class RlBuyViewForAddCart extends RelativeLayout implements View.OnClickListener{

	private Context mContext;
	private LinearLayout type;
	private ImageView head;
	private TextView price,inventory,number;
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * Stock of the currently matched SKU as set by setInventory; the add button uses it as the
	 * upper bound for num.
	 */
	int inventoryNum=0;
	/**
	 * Selected option ids, keyed by option id; a tap removes the earlier selection of the same
	 * row, so taps keep one entry per row.
	 */
	private HashMap<String,ChooseType> nowChoose=new HashMap<String,ChooseType>();
	/**
	 * Keyed by fieldId (one per row): the highlighted TextView and its option id, kept so it can
	 * be restored to the white style when another option in that row is tapped.
	 */
	private HashMap<String,RowChoose> rowChooseView=new HashMap<String,RowChoose>();
	/**
	 * One entry per goods entry, listing the option ids that must all be selected for that entry's
	 * cdtId to match.
	 */
	private ArrayList<AllSku> checkSku=new ArrayList<AllSku>();
	SmartShareFactory FACTORY=SmartShareFactory.getFactory();
	/**
	 * Quantity to add; it starts at 1 and is reset to 1 on every option tap.
	 */
	int num=1;
	/**
	 * An empty string means no complete combination is matched, and the confirm button then
	 * refuses to send a request.
	 */
	String chooseSku="";
	ProgressDialog p;
	/**
	 * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
	 */
	public int dp2px(Context c,float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	public RlBuyViewForAddCart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// Stays hidden until setVis(true) is called.
		setVisibility(INVISIBLE);
		View v=LayoutInflater.from(context).inflate(R.layout.activity_buy, null);
		addView(v);
		type=(LinearLayout) v.findViewById(R.id.type);
		head=(ImageView) v.findViewById(R.id.head);
		price=(TextView) v.findViewById(R.id.price);
		inventory=(TextView) v.findViewById(R.id.inventory);
		number=(TextView) v.findViewById(R.id.number);
		// Tapping the background or the close button hides the panel; the confirm, minus and add
		// buttons are handled in onClick.
		v.findViewById(R.id.buyBg).setOnClickListener(this);
		v.findViewById(R.id.closeBuy).setOnClickListener(this);
		v.findViewById(R.id.ensureBuy).setOnClickListener(this);
		v.findViewById(R.id.minus).setOnClickListener(this);
		v.findViewById(R.id.add).setOnClickListener(this);
		mImageLoaderHm=new ImageLoaderHm<View>(mContext, 750);
	}
	/**
	 * Parameters: t gives the rows and their options, d the goods entries, defaultSku the entry to
	 * preselect, and chooseTypes the link from each option id to a cdtId.
	 */
	@SuppressLint("NewApi")
	public void setType(ArrayList<Type> t,ArrayList<GoodInfo> d,String defaultSku,ArrayList<ChooseType> chooseTypes){
		chooseSku=defaultSku;
		// Example: an entry with cdtId A and chooseTypes (A,red), (A,L), (B,blue) gets ids [red,
		// L].
		for(int m=0;m<d.size();m++){
			AllSku mAllSku=new AllSku();
			String s=d.get(m).cdtId;
			ArrayList<String> all=new ArrayList<String>();
			for(int k=0;k<chooseTypes.size();k++){
				if(s.equals(chooseTypes.get(k).cdtId)){
					all.add(chooseTypes.get(k).id);
				}
			}
			mAllSku.cdtId=s;
			mAllSku.ids=all;
			checkSku.add(mAllSku);
		}
		String defaultCdtId=null;
		// If several entries share defaultSku, the last one wins; if none matches, nothing is
		// preselected.
		for(int k=0;k<d.size();k++){
			if(defaultSku.equals(d.get(k).sku)){
				defaultCdtId=d.get(k).cdtId;
			}
		}
		// Preselects every option linked to the default cdtId, so the row-building loop below
		// draws those options highlighted.
		if(defaultCdtId!=null){
			for(int m=0;m<chooseTypes.size();m++){
				if(defaultCdtId.equals(chooseTypes.get(m).cdtId)){
					ChooseType mChooseType=new ChooseType();
					mChooseType.id=chooseTypes.get(m).id;
					mChooseType.fieldId=chooseTypes.get(m).fieldId;
					nowChoose.put(chooseTypes.get(m).id, mChooseType);
				}
			}
		}
		for(int i=0;i<t.size();i++){
			View vType=LayoutInflater.from(mContext).inflate(R.layout.mall_item_buy_type, null);
			TextView mTextView=(TextView) vType.findViewById(R.id.ggname);
			GridLayout mGridLayout=(GridLayout) vType.findViewById(R.id.ggcontent);
			mTextView.setText(t.get(i).name);
			for(int j=0;j<t.get(i).content.size();j++){
				View vContent=LayoutInflater.from(mContext).inflate(R.layout.item_buy_type_content, null);
				final TextView c=(TextView) vContent.findViewById(R.id.tvcontent);
				c.setText(t.get(i).content.get(j).name);
				final String nowId=t.get(i).content.get(j).id;
				final String nowFieldId=t.get(i).content.get(j).fieldId;
				// Preselected options get the orange style and are registered as their row's
				// current choice, so a later tap in that row can un-highlight them.
				if(nowChoose.get(nowId)!=null){
					c.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_orange_nor));
					c.setTextColor(Color.WHITE);
					RowChoose mRowChoose=new RowChoose();
					mRowChoose.v=c;
					mRowChoose.id=nowId;
					rowChooseView.put(nowFieldId, mRowChoose);
				}
				c.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Tapping an option that is already selected leaves the selection as it is
						// and cannot deselect it, but the match scan and the quantity reset below
						// still run.
						boolean isClick=nowChoose.get(nowId)==null?false:true;
						if(!isClick){
							ChooseType mChooseType=new ChooseType();
							mChooseType.id=nowId;
							mChooseType.fieldId=nowFieldId;
							nowChoose.put(nowId, mChooseType);
							c.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_orange_nor));
							c.setTextColor(Color.WHITE);
							c.setPadding(dp2px(mContext,10), dp2px(mContext,10), dp2px(mContext,10), dp2px(mContext,10));
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0,dp2px(mContext,10),dp2px(mContext,10),0);
							c.setLayoutParams(lp);
							RowChoose mRowChoose=new RowChoose();
							mRowChoose.v=c;
							mRowChoose.id=nowId;
							// Swaps the row's selection: restores the old view's white style and
							// padding, drops its id from nowChoose and records the new view.
							if(rowChooseView.get(nowFieldId)!=null){
								TextView n=((TextView)rowChooseView.get(nowFieldId).v);
								n.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_btn_public_white_nor));
								n.setTextColor(Color.BLACK);
								n.setPadding(dp2px(mContext,10), dp2px(mContext,10), dp2px(mContext,10), dp2px(mContext,10));
								LinearLayout.LayoutParams lpn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								lpn.setMargins(0,dp2px(mContext,10),dp2px(mContext,10),0);
								n.setLayoutParams(lpn);
								String idRemove=rowChooseView.get(nowFieldId).id;
								nowChoose.remove(idRemove);
								rowChooseView.remove(nowFieldId);
								rowChooseView.put(nowFieldId, mRowChoose);
							}else{
								rowChooseView.put(nowFieldId, mRowChoose);
							}
						}
						// An entry matches when all of its ids are selected. size!=0 stops an
						// entry with no ids from matching by default, and if several entries
						// match, the last one wins. Example: with {red, L} selected, [red, L]
						// gives 2 of 2 and matches, while [red, M] gives 1 of 2 and does not.
						String cdtId=null;
						for(int a=0;a<checkSku.size();a++){
							int size=0;
							for(int b=0;b<checkSku.get(a).ids.size();b++){
								if(nowChoose.containsKey(checkSku.get(a).ids.get(b))){
									size++;
								}
							}
							if(size==checkSku.get(a).ids.size()&&size!=0){
								cdtId=checkSku.get(a).cdtId;
							}
						}
						// Price, stock and picture are taken from the matching goods entries, and
						// chooseSku from the last entry with that cdtId.
						if(cdtId!=null){
							for(int c=0;c<d.size();c++){
								if(d.get(c).cdtId.equals(cdtId)){
									setInventory(d.get(c).inventory);
									setHeadPic(d.get(c).picUrl);
									setPrice(d.get(c).newPrice);
								}
							}
							for(int k=0;k<d.size();k++){
								if(cdtId.equals(d.get(k).cdtId)){
									chooseSku=d.get(k).sku;
								}
							}
						}else{
							// With no complete match, stock and price show zero and chooseSku is
							// cleared; setHeadPic("") leaves the current picture unchanged.
							setInventory("0");
							setHeadPic("");
							setPrice("0");
							chooseSku="";
						}
						// The quantity goes back to 1 because the new SKU's stock may be lower
						// than the old count.
						num=1;
						number.setText(""+num);
					}
					
				});
				mGridLayout.addView(vContent);
			}
			type.addView(vType);
		}
	}
	public void setPrice(String p){
		// Puts a yuan sign before the value formatted by Utils.getPrice.
		price.setText("￥"+Utils.getPrice(p));
	}
	public void setInventory(String i){
		// "0" skips parsing; any other text goes through Integer.parseInt, which throws
		// NumberFormatException if the text is not numeric.
		if("0".equals(i)){
			inventoryNum=0;
			inventory.setText("库存0件");
		}else{
			inventoryNum=Integer.parseInt(i);
		inventory.setText("库存"+inventoryNum+"件");
		}
	}
	public void setHeadPic(String url){
		// An empty url leaves the picture unchanged; a path without the http prefix is joined to
		// the server base with a slash; if DisplayImage returns false, the pic_bg placeholder is
		// shown.
		if(!"".equals(url)){
			String s=url;
			if(!url.startsWith("http")){
				s=Constants.server("http://203.0.113.19:88") + "/"+url;
			}
			boolean isS=mImageLoaderHm.DisplayImage(s, head,false);
			if(!isS){
				head.setImageResource(R.drawable.pic_bg);
			}
			}
	}
	public void setVis(boolean b){
		// Switches between VISIBLE and INVISIBLE, not GONE, so the panel keeps its layout space
		// while hidden.
		if(b){
			setVisibility(VISIBLE);
		}
	else{
			setVisibility(INVISIBLE);
	}
	}
	public int getVis(){
		return getVisibility();
	}
	@Override
	public void onClick(View arg0) {
		if(arg0.getId()==R.id.buyBg){
			setVisibility(INVISIBLE);
		}else if(arg0.getId()==R.id.closeBuy){
			setVisibility(INVISIBLE);
		}else if(arg0.getId()==R.id.ensureBuy){
			// With no matched SKU, a toast is shown and no request is sent.
			if("".equals(chooseSku)){
				ToastManager.getInstance(mContext).showText("抱歉，此货物没有库存");
				}else{
				// Every callback below closes the progress dialog again.
				showProgress();
				Commodity commodity = FACTORY.getCommodity(mContext);
				commodity.addToCart(RlBuyViewForAddCart.this.getResources(),
						num+"", chooseSku,
						new Commodity.CommodityGetHandler() {

							@Override
							public void onSuccees(Object result) {
								// The result is cast to Integer; 1 means success and also sets the
								// joinCart flag in AppShare.
								int type=(Integer) result;
								if(type==1){
									AppShare.setjoinCart(mContext, true);
									ToastManager.getInstance(mContext).showText(
											"加入购物成功");
								}else{
									ToastManager.getInstance(mContext).showText(
											"加入购物失败");
								}
								closeProgress();
							}

							@Override
							public void onSuccees(Object resultFirst,
									Object resultSecond) {
								closeProgress();
							}

							@Override
							public void onError(String message) {
								ToastManager.getInstance(mContext).showText(
										message);
								closeProgress();
							}

							@Override
							public void onLoginOut(Object o) {
								// On logout, stored AppShare data is cleared and the login screen
								// opens.
								closeProgress();
								ToastManager.getInstance(mContext).showText(
										R.string.need_login);
								AppShare.clear(mContext);
								Intent i = new Intent(mContext, LoginAct.class);
								mContext.startActivity(i);
							}



							@Override
							public void onGet(Commodity.Bean bean) {
								closeProgress();
							}

						});
			}
		}else if(arg0.getId()==R.id.minus){
			// Going below 1 puts num back to 1 and shows a toast; the text already shows 1, so it
			// is not updated.
			num--;
			if(num>0){
				number.setText(""+num);
			}else{
				num=1;
				ToastManager.getInstance(mContext).showText("最少选择一件");
			}
		}else if(arg0.getId()==R.id.add){
			// Upper bound is the current stock; going above shows a toast and keeps the previous
			// quantity.
			num++;
			// Example: with stock 0 after a failed match, num goes from 1 to 2 and back to 1, so
			// every tap only shows the toast.
			if(num<=inventoryNum){
				number.setText(""+num);
			}else{
				num--;
				ToastManager.getInstance(mContext).showText("库存不够");
			}
		}
	}
	public void closeProgress() {
		// Does nothing if the dialog was never created or is already dismissed.
		if (p!= null&&p.isShowing()) {
			p.dismiss();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDetachedFromWindow();
	}
	public void showProgress() {
		// An already visible dialog is reused; otherwise a new one is shown that is not
		// cancelable.
		if (p!= null&&p.isShowing()) {
			p.setContentView(R.layout.progress_overlay);
		} else {
			p= ProgressDialog.show(mContext, null, null, false,
					false);
			p.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Because the dialog is not cancelable, the back key would not close it, so
					// this listener closes it on back key-up.
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (p!= null&&p.isShowing()) {
								closeProgress();
							}
						}
					}
					return false;
				}
			});

			p.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			// Every dismissal, including closeProgress after a finished callback, calls
			// cancelRequest on the commodity service.
			p.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					Commodity commodity = FACTORY.getCommodity(mContext);
					commodity.cancelRequest();
				}
			});
			// Called after show, this replaces the dialog's default progress content with the
			// overlay layout.
			p.setContentView(R.layout.progress_overlay);
		}
	}
	/**
	 * Lists the cart and joins every row ID with commas (rows r1, r2, r3 give "r1,r2,r3") for
	 * checkBuy; an empty or null result closes the progress dialog and shows an order failure
	 * toast.
	 */
	private void getIds() {
		Cart cart = FACTORY.getCart(mContext);
		cart.listCart(new Cart.AllListHandler() {

			@Override
			public void onSuccees(Object result) {
				if (result != null) {
					Carts c = (Carts) result;
					if (c.cartItem.size() > 0) {
						ArrayList<String> selectRows = new ArrayList<String>();
						for (int i = 0; i < c.cartItem.size(); i++) {
								selectRows.add(c.cartItem.get(i).rowID);
						}
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < selectRows.size(); i++) {
							sb.append(selectRows.get(i));
							if (i < (selectRows.size() - 1)) {
								sb.append(",");
							}
						}
						checkBuy(sb);
					} else {
						closeProgress();
						ToastManager.getInstance(mContext).showText("下单失败，请重试");
					}
				} else {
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
			public void onLoginOut(Object result) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(R.string.need_login);
				AppShare.clear(mContext);
				Intent i = new Intent(mContext, LoginAct.class);
				mContext.startActivity(i);
			}
		});
	}

	/**
	 * Asks the cart service to check stock for the joined row IDs; a result whose string form is
	 * "1" opens TallyOrderAct with them as ordItemIds, and any other result reports that stock is
	 * not enough.
	 */
	private void checkBuy(final StringBuffer sb) {
		Cart cart = FACTORY.getCart(mContext);
		cart.checkBuy(sb.toString(), new Cart.CartHandler() {

			@Override
			public void onSuccees(Object o) {
				String success = o + "";
				if ("1".equals(success)) {
					Intent i = new Intent(mContext, TallyOrderAct.class);
					i.putExtra("ordItemIds", sb.toString());
					mContext.startActivity(i);
					closeProgress();
				} else {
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
			public void onLoginOut(Object result) {
				closeProgress();
				ToastManager.getInstance(mContext).showText(R.string.need_login);
				AppShare.clear(mContext);
				Intent i = new Intent(mContext, LoginAct.class);
				mContext.startActivity(i);
			}
		});
	}

}
