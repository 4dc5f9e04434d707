/*
 * A vertical index bar of 27 labels, A to Z then #, that maps the touch position to a label.
 * onTouchEvent turns the y coordinate into an index and stores it in mChoose. It then notifies the
 * listener, updates the optional floating TextView and invalidates the view. onDraw splits the
 * padded height into equal cells and highlights the cell at mChoose. Release or cancel resets
 * mChoose to -1 and hides the floating view.
 */
package com.rl.ls.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引侧边栏：A-Z 和 #，手指按到哪个字母就回调哪个字母，
 * 同时在悬浮的 TextView 里放大显示，松手后悬浮字母隐藏。
 */
public class SidebarView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	public interface OnLetterClickedListener {
		void onLetterClicked(String letter);
	}

	private OnLetterClickedListener mListener;
	private TextView mTextDialog;
	/**
	 * Index into LETTERS of the highlighted label, or -1 while no finger is down.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SidebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Centered alignment lets onDraw pass the horizontal middle of the view as the x
		// coordinate.
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 悬浮显示当前字母的 TextView */
	public void setTextView(TextView textView) {
		mTextDialog = textView;
		if (mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnLetterClickedListener(OnLetterClickedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (height <= 0 || width <= 0) {
			return;
		}
		// Each label gets an equal slice of the height; for 540 px of content a cell is 20 px.
		float cell = height / (float) LETTERS.length;
		// The text size is 80% of the smaller of the cell height and the view width, so the label
		// fits in both directions.
		mPaint.setTextSize(Math.min(cell * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#FF3399FF") : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// Subtracting half of descent plus ascent moves the baseline so the glyphs are
			// centered on the cell's middle line instead of sitting on it.
			float y = getPaddingTop() + cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return false;
		}
		// Example: with 540 px and no top padding, y = 110 gives 110/540*27 = 5.5, which truncates
		// to 5, the label "F". Truncation is toward zero, so a touch less than one cell above the
		// content also gives 0.
		int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		default:
			// Sliding within one cell repeats the same index, which is ignored, so the listener
			// fires once per label change. Out-of-range positions are dropped, but the gesture is
			// still consumed.
			if (index >= 0 && index < LETTERS.length && index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onLetterClicked(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			return true;
		}
	}
}
