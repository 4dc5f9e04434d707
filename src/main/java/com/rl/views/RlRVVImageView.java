/*
 * An image view whose height is its measured width times a ratio taken from layout attributes; it
 * falls back to normal measuring when no ratio is set.
 */
package com.rl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rl.R;

public class RlRVVImageView extends ImageView {

	private float mRatio;

	public RlRVVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RlRatioImageView, 0, 0);
		// -1 marks the attribute as absent, and onMeasure checks for it.
		mRatio = a.getFloat(R.styleable.RlRatioImageView_Rlratio, -1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio == -1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int w = 0;
			int h = 0;
			w = Math.max(w, getSuggestedMinimumWidth());
			h = Math.max(h, getSuggestedMinimumHeight());
			int widthSize = resolveSize(w, widthMeasureSpec);
			// Example: a width of 400px with ratio 0.5 gives a height of 200px; the height spec is
			// ignored.
			int heightSize = (int) (widthSize * mRatio);
			setMeasuredDimension(widthSize, heightSize);
		}
	}
}
