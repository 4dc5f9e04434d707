package com.rl.ls.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rl.ls.R;

/**
 * 带形状的图片：圆角矩形（shape_mode=1，圆角半径 round_radius）或圆形（shape_mode=2），
 * 可加描边（stroke_width、stroke_color）。
 */
public class ShapedImageView extends ImageView {

	private static final int SHAPE_MODE_ROUND_RECT = 1;
	private static final int SHAPE_MODE_CIRCLE = 2;

	/** obtainStyledAttributes 要求按 id 从小到大排列 */
	private static final int[] ATTRS = { R.attr.shape_mode, R.attr.round_radius,
			R.attr.stroke_width, R.attr.stroke_color };

	private int mShapeMode = SHAPE_MODE_ROUND_RECT;
	private float mRadius;
	private float mStrokeWidth;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShapedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		mShapeMode = a.getInt(0, SHAPE_MODE_ROUND_RECT);
		mRadius = a.getDimension(1, 0);
		mStrokeWidth = a.getDimension(2, 0);
		mStrokePaint.setColor(a.getColor(3, Color.WHITE));
		a.recycle();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float half = mStrokeWidth / 2;
		mRect.set(half, half, w - half, h - half);
		mPath.reset();
		if (mShapeMode == SHAPE_MODE_CIRCLE) {
			mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPath.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (mStrokeWidth > 0) {
			canvas.drawPath(mPath, mStrokePaint);
		}
	}
}
