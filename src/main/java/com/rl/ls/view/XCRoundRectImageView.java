/*
 * An ImageView that clips its drawing to a rounded rectangle with an 8 dp corner radius. Each
 * onDraw rebuilds the path over the view's bounds, clips the canvas to it, lets ImageView draw the
 * image, and then restores the canvas.
 */
package com.rl.ls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片：图片按固定的圆角半径裁剪后显示
 */
public class XCRoundRectImageView extends ImageView {

	/** 圆角半径，单位 dp */
	private static final float RADIUS_DP = 8f;

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The dp radius is converted to pixels once, for example 24 px at density 3.
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Until layout gives the view a size, it draws without clipping.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 以控件的可见区域为圆角矩形裁剪，再交给 ImageView 绘制图片
		mPath.reset();
		mRect.set(0, 0, w, h);
		// The radius is capped at half the shorter side; a 30×40 view with a 24 px radius uses 15.
		float r = Math.min(mRadius, Math.min(w, h) / 2f);
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		// save and restoreToCount keep the clip from affecting anything drawn after this method.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
