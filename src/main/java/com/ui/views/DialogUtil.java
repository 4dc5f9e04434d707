/*
 * Builds and shows alert dialogs; the default prompt and the one-button form both end in the
 * seven-argument showDialog, which returns the shown dialog or null when nothing could be shown.
 */
package com.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galnevan.framework.R;

/**
 * 提示对话框。按钮的 listener 可为 null，此时点按钮只关闭对话框。
 */
public class DialogUtil {

	/**
	 * 默认提示框：标题“提示”，一个“确定”按钮
	 */
	public static AlertDialog showDefaultDialog(Context context, String msg) {
		return showDialog(context, context.getString(R.string.fm_dialog_default_titile), msg,
				context.getString(R.string.fm_dialog_default_btnok), null);
	}

	/**
	 * 一个按钮的对话框；title 为 null 时不显示标题
	 */
	public static AlertDialog showDialog(Context context, String title, String msg, String btnOk,
			DialogInterface.OnClickListener okListener) {
		return showDialog(context, title, msg, btnOk, okListener, null, null);
	}

	/**
	 * 两个按钮的对话框：btnOk 在右（确定），btnCancel 在左（取消）；按钮文字为 null 时不显示该按钮
	 */
	public static AlertDialog showDialog(Context context, String title, String msg, String btnOk,
			DialogInterface.OnClickListener okListener, String btnCancel,
			DialogInterface.OnClickListener cancelListener) {
		// A null context or an activity already finishing gives null and no dialog, so callers
		// must check the result.
		if (context == null) {
			return null;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		if (btnOk != null) {
			builder.setPositiveButton(btnOk, okListener);
		}
		if (btnCancel != null) {
			builder.setNegativeButton(btnCancel, cancelListener);
		}
		AlertDialog dialog = builder.create();
		// A tap outside closes the dialog without calling either listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
