/*
 * Four-slot ad view whose ads come from the wyAd request; layout, loading and clicks are handled
 * by AbsAdBottonView.
 */
package com.rl.ls.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fwrestnet.NetRequest;
import com.rl.ls.net.MyNetRequestConfig;

/**
 * 商品的底部广告
 */
public class AdWyBottonView extends AbsAdBottonView {

	public AdWyBottonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public NetRequest getNetRequest() {
		return MyNetRequestConfig.wyAd(getContext());
	}
}
