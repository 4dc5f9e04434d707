/*
 * A bottom action sheet built on a Dialog. builder inflates the layout and sets up the window, the
 * setters adjust it, and addSheetItemList queues option names and listeners in two parallel lists.
 * show turns the queued entries into rows, shows the dialog and plays the entry animation. builder
 * must run before setTitle, setCancelable, setCanceledOnTouchOutside and show, since they use the
 * views and dialog it creates. Tapping a row calls its listener with the row's 1-based position
 * and then closes the dialog; cancel only closes it.
 */
package com.rl.ls.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.ls.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部弹出的选择菜单：标题、若干选项和“取消”。点选项关闭菜单并回调该选项的监听。
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItemList(map).show()
 */
public class ActionSheetDialog {

	/** 选项被点击；which 为选项自上而下的序号，从 1 起 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private View view;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * Set by setTitle; setSheetItems reads it to decide whether the first row is the top of the
	 * rounded block.
	 */
	private boolean showTitle = false;
	/**
	 * names and listeners are parallel lists: entry i of one belongs with entry i of the other.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// 菜单与屏幕同宽
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the dialog field assigned just below, which is already set by the time the
				// button can be clicked.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Left and bottom gravity with zero offsets and MATCH_PARENT width pins the sheet to
			// the bottom edge across the full width.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** 按 map 的遍历顺序加入选项：键为选项文字，值为它的监听 */
	public ActionSheetDialog addSheetItemList(Map<String, OnSheetItemClickListener> items) {
		// Entries accumulate across calls, and the row order is the map's iteration order; a
		// LinkedHashMap keeps insertion order.
		for (Map.Entry<String, OnSheetItemClickListener> e : items.entrySet()) {
			names.add(e.getKey());
			listeners.add(e.getValue());
		}
		return this;
	}

	public void show() {
		// Rows are rebuilt from the queued lists on every show, replacing those from an earlier
		// show.
		setSheetItems();
		dialog.show();
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.actionsheet_dialog_in));
	}

	/**
	 * Fills the item rows. The backgrounds join the rows into one rounded block: with a title the
	 * title is its top, otherwise the first row is; the last row is its bottom, and a lone row
	 * without a title is rounded all round.
	 */
	private void setSheetItems() {
		lLayout_content.removeAllViews();
		int size = names.size();
		float density = context.getResources().getDisplayMetrics().density;
		// 45 dp rounded to the nearest pixel: at density 2.75 that is 123.75 + 0.5 = 124.25,
		// giving 124.
		int height = (int) (45 * density + 0.5f);
		for (int i = 0; i < size; i++) {
			// Captured per row so each click reports its own position; the third row reports 3.
			final int index = i + 1;
			TextView item = new TextView(context);
			item.setText(names.get(i));
			item.setTextSize(18);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
			boolean first = i == 0;
			boolean last = i == size - 1;
			// With a title above, no row is the top of the block, so every row gets the middle
			// background except the last.
			if (showTitle) {
				item.setBackgroundResource(last ? R.drawable.actionsheet_bottom_selector
						: R.drawable.actionsheet_middle_selector);
			} else if (first && last) {
				item.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (first) {
				item.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else {
				item.setBackgroundResource(last ? R.drawable.actionsheet_bottom_selector
						: R.drawable.actionsheet_middle_selector);
			}
			item.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			final OnSheetItemClickListener listener = listeners.get(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed; tapping the row still closes the dialog.
					if (listener != null) {
						listener.onClick(index);
					}
					// The dialog is dismissed after the listener returns, so the listener runs
					// while the sheet is still showing.
					dialog.dismiss();
				}
			});
			lLayout_content.addView(item);
		}
	}
}
