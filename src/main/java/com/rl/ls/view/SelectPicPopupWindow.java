/*
 * A bottom menu shown in a focusable PopupWindow as wide as its parent window, built from the
 * alert_dialog layout. The take-photo and pick-photo buttons share the caller's listener, which
 * tells them apart by view id, and they do not dismiss the menu themselves. The cancel button only
 * dismisses the menu.
 */
package com.rl.ls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rl.ls.R;

/**
 * 从底部弹出的选图菜单：拍照、从相册选择、取消。前两项交给调用者的监听（按 R.id.btn_take_photo /
 * R.id.btn_pick_photo 区分），取消只关闭菜单
 */
public class SelectPicPopupWindow {

	private final PopupWindow mWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View menu = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		menu.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menu.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The final true makes the window focusable, so it receives key input while it is shown.
		mWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setAnimationStyle(R.style.AnimBottom);
		// The colour is ARGB: black with alpha 0xb0, roughly 69% opaque.
		mWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** 显示在 parent 所在窗口的 gravity 处 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
