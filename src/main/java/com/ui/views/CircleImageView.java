/*
 * Draws the image as a circle: onDraw takes the largest square centered in the padded area,
 * shrinks it by the border width, and fills a circle there with a bitmap shader scaled and
 * centered to cover it. A border ring is then stroked around the image when its width is above
 * zero. A drawable that is not a bitmap is first rendered into a new bitmap. ImageView's own
 * drawing is not called.
 */
package com.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnevan.framework.R;

/**
 * 圆形图片（头像）：图片按 centerCrop 裁成圆形，可带边框（属性 border_width、border_color）
 */
public class CircleImageView extends ImageView {
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	private final RectF mDrawableRect = new RectF();
	private final RectF mBorderRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
		init();
	}

	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable, or one that cannot become a bitmap, nothing is drawn at all.
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float size = Math.min(width, height);
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		mBorderRect.set(left, top, left + size, top + size);
		mDrawableRect.set(mBorderRect);
		// A 100 px square with a 4 px border gives a 92 px image area, so the image circle has
		// radius 46.
		mDrawableRect.inset(mBorderWidth, mBorderWidth);

		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		float scale;
		float dx = 0;
		float dy = 0;
		// Aspect ratios are compared by cross-multiplying: a bitmap wider than the area is scaled
		// to its height and centered sideways, otherwise to its width and centered vertically. A
		// 200x100 bitmap in a 50x50 area gives scale 0.5, scaled width 100, dx = (50 - 100) / 2 =
		// -25.
		if (bw * mDrawableRect.height() > mDrawableRect.width() * bh) {
			scale = mDrawableRect.height() / bh;
			dx = (mDrawableRect.width() - bw * scale) * 0.5f;
		} else {
			scale = mDrawableRect.width() / bw;
			dy = (mDrawableRect.height() - bh * scale) * 0.5f;
		}
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// Translation is applied after scaling, so the offsets are in view pixels and the image
		// lands on the inset area.
		mShaderMatrix.postTranslate(dx + mDrawableRect.left, dy + mDrawableRect.top);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), mDrawableRect.width() / 2f, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centered on its path, so radius (size - width) / 2 puts the ring's outer
			// edge on the square and its inner edge on the image: size 100 and width 4 give radius
			// 48, covering 46 to 50.
			canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), (size - mBorderWidth) / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			// A ColorDrawable has no intrinsic size, so a 2x2 bitmap carries its color; any other
			// drawable without a size yields null.
			int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
			int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
			if (w <= 0 || h <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
