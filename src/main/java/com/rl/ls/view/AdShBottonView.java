/*
 * Four-slot ad view whose ads come from the shBottomAd request; layout, loading and clicks are
 * handled by AbsAdBottonView.
 */
package com.rl.ls.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fwrestnet.NetRequest;
import com.rl.ls.net.MyNetRequestConfig;

/**
 * 商品底部广告
 */
public class AdShBottonView extends AbsAdBottonView {

	public AdShBottonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public NetRequest getNetRequest() {
		return MyNetRequestConfig.shBottomAd(getContext());
	}
}
