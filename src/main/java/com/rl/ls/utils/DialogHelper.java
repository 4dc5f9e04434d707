/*
 * Static helpers that build dialogs with the project's AlertDialog builder. Either listener may be
 * null, in which case its button triggers no callback.
 */
package com.rl.ls.utils;

import android.content.Context;
import android.view.View;

import com.rl.ls.view.dialog.AlertDialog;

/**
 * 询问框与提示框
 */
public class DialogHelper {

	public interface OnClickYesListener {
		void onClickYes();
	}

	public interface OnClickNoListener {
		void onClickNo();
	}

	/**
	 * 带标题的询问框：左边"取消"，右边"确定"
	 */
	public static void showQuestionDialog(Context context, String title, String msg,
			final OnClickYesListener yes, final OnClickNoListener no) {
		// 确定 is set as the positive button and 取消 as the negative one, and each calls only its own
		// listener.
		new AlertDialog(context).builder().setTitle(title).setMsg(msg)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (yes != null) {
							yes.onClickYes();
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (no != null) {
							no.onClickNo();
						}
					}
				}).show();
	}

	/**
	 * 只有一个"确定"按钮的提示框
	 */
	public static void showDialogOnly(Context context, String msg, final OnClickYesListener yes) {
		new AlertDialog(context).builder().setMsg(msg)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (yes != null) {
							yes.onClickYes();
						}
					}
				}).show();
	}
}
