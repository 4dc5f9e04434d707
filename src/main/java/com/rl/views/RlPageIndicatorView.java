/*
 * Draws count dots in a centered row, the current one white and the rest a translucent light gray.
 * Size comes from a dot radius and gap given in dp, so setCount re-measures while setPosition only
 * redraws.
 */
package com.rl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器：共 count 个点，当前页的点高亮。
 */
public class RlPageIndicatorView extends View {

	private int mCount;
	private int mPosition;
	private final float mRadius;
	private final float mSpace;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RlPageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius 3dp and gap 8dp in pixels; at density 2 that is 6 and 16.
		mRadius = 3 * density;
		mSpace = 8 * density;
	}

	/** 点的个数，当前页回到第一页 */
	public void setCount(int count) {
		mCount = count < 0 ? 0 : count;
		mPosition = 0;
		requestLayout();
		invalidate();
	}

	/** 当前页 */
	public void setPosition(int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits every dot and the gaps between them: radius 6, gap 16 and three dots give 36
		// + 32 = 68 plus padding; height adds one gap to a dot's diameter.
		int w = (int) (getPaddingLeft() + getPaddingRight() + mCount * 2 * mRadius
				+ Math.max(0, mCount - 1) * mSpace);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mSpace);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float total = mCount * 2 * mRadius + (mCount - 1) * mSpace;
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			// A position outside 0 to count - 1 matches no dot, so none is highlighted.
			mPaint.setColor(i == mPosition ? Color.WHITE : 0x80FFFFFF & Color.LTGRAY);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpace;
		}
	}
}
