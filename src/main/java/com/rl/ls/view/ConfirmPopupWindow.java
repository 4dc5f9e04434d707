/*
 * Full-screen, focusable popup that shows a message with one submit button, animated with
 * AnimBottom over a translucent dark background. The caller supplies the text and the submit click
 * listener at construction and shows the window itself.
 */
package com.rl.ls.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rl.ls.R;

public class ConfirmPopupWindow extends PopupWindow {

	private TextView txt_cue;
	private Button ppwd_submit;
	private View mMenuView;

	public ConfirmPopupWindow(Context mContext, View.OnClickListener itemsOnClick, String txt) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_confirm, null);
		ppwd_submit = (Button) mMenuView.findViewById(R.id.ppwd_submit);
		txt_cue = (TextView) mMenuView.findViewById(R.id.txt_cue);
		txt_cue.setText(txt);
		// 确认按钮
		ppwd_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// A view keeps only its last click listener, so submit clicks go to itemsOnClick alone and
		// closing the popup is left to that listener.
		ppwd_submit.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x22000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸事件不做处理，交给默认流程
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

}
