/*
 * Shows up to four ad slots from one inflated layout, each slot a title, subtitle, image and
 * clickable container kept in a Holder. getAd sends the subclass's request, and on a successful
 * reply parses an AdBean list and fills the slots in order; clicks open either a web page or a
 * goods detail screen depending on the ad's entityName. The image loader is stopped when the view
 * leaves the window.
 */
package com.rl.ls.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.AdBean;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public abstract class AbsAdBottonView extends LinearLayout {

	/**
	 * One Holder per slot, indexed 0 to 3 in layout order; the array size caps how many ads can be
	 * shown.
	 */
	public Holder[] holder = new Holder[4];
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	public AbsAdBottonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_ad_four, this);
		holder[0] = new Holder();
		holder[0].lay = findViewById(R.id.lay01);
		holder[0].title = (TextView) findViewById(R.id.title01);
		holder[0].subtitle = (TextView) findViewById(R.id.subtitle01);
		holder[0].img = (ImageView) findViewById(R.id.img01);

		holder[1] = new Holder();
		holder[1].lay = findViewById(R.id.lay02);
		holder[1].title = (TextView) findViewById(R.id.title02);
		holder[1].subtitle = (TextView) findViewById(R.id.subtitle02);
		holder[1].img = (ImageView) findViewById(R.id.img02);

		holder[2] = new Holder();
		holder[2].lay = findViewById(R.id.lay03);
		holder[2].title = (TextView) findViewById(R.id.title03);
		holder[2].subtitle = (TextView) findViewById(R.id.subtitle03);
		holder[2].img = (ImageView) findViewById(R.id.img03);

		holder[3] = new Holder();
		holder[3].lay = findViewById(R.id.lay04);
		holder[3].title = (TextView) findViewById(R.id.title04);
		holder[3].subtitle = (TextView) findViewById(R.id.subtitle04);
		holder[3].img = (ImageView) findViewById(R.id.img04);
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getContext());

	}

	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// Exceptions from stop are printed and swallowed so super.onDetachedFromWindow still
			// runs.
			mImageLoaderHm.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	/** 获取广告信息的请求 */
	public abstract NetRequest getNetRequest();

	public void getAd() {
		NetRequest net = getNetRequest();
		RestNetCallHelper.callNet(getContext(), MyNetApiConfig.dianshang, net, "wyAd", new NetCallBack() {

			@Override
			public void onNetStart(String requestTag) {
			}

			@Override
			public void onNetNoStart(String requestTag) {
			}

			@Override
			public void onNetEnd(String requestTag, int bNet, NetResponse response) {
				// Only bNet equal to 1 is treated as success; anything else leaves the slots
				// unchanged, and parse or view errors are printed, not thrown.
				if (bNet == 1) {
					try {
						ArrayList<AdBean> ad = AdBean.parseArrayJson(response.body.toString());
						refreshView(ad);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, false, false);

	}

	private void refreshView(final ArrayList<AdBean> ad) {
		// Ad i fills slot i; a shorter list leaves later slots as they were, and a fifth ad throws
		// on holder[4], which the catch in onNetEnd prints after the first four slots are filled.
		for (int i = 0; i < ad.size(); i++) {
			final AdBean a = ad.get(i);
			holder[i].title.setText(a.label);
			holder[i].subtitle.setText(a.remark);
			mImageLoaderHm.DisplayImage(a.picUrl, holder[i].img);
			holder[i].lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (a.entityName != null && a.entityName.startsWith("scheme=web")) {
						// Everything after the first "data=" is the web URL, e.g.
						// "scheme=web;data=page" opens page; without "data=" the click does
						// nothing.
						int index = a.entityName.indexOf("data=");
						if (index != -1) {
							String url;
							try {
								url = a.entityName.substring(index + "data=".length());
								Intent i = new Intent(getContext(), StubActivity.class);
								i.putExtra("fragment", WebFragment.class.getName());
								i.putExtra("url", url);
								getContext().startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						// Any ad whose entityName is null or lacks the web prefix opens the goods
						// screen with its commodity and sku numbers.
						Intent i = new Intent();
						i.setClass(getContext(), GoodsInfoAct.class);
						i.putExtra("commodityEntityName", a.commodityNum);
						i.putExtra("sku", a.skuNum);
						getContext().startActivity(i);
					}
				}
			});
		}
	}

	private class Holder {
		public View lay;
		public TextView title, subtitle;
		public ImageView img;

	}
}
