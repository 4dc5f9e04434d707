/*
 * Shows a local image file as a panorama that wraps around. onCreate decodes the file named by the
 * "cid" extra and, if that gives a bitmap, makes PanoramaImage the whole content view.
 * PanoramaImage scales the bitmap to the view's height and keeps a horizontal offset that finger
 * drags change. onDraw then tiles copies side by side from that offset, so the picture repeats
 * with no gap.
 */
package com.rl.ls.fragment.jjr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.base.utils.ToastManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全景展示：显示 QjzsGvAdapter 下载到本地的全景图（文件路径在 "cid" 里）。
 * 图片按屏幕高度缩放，左右拖动转动视角，转过一圈首尾相接
 */
public class PanoramicView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which is why it runs ahead of the decode.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String path = getIntent().getStringExtra("cid");
		Bitmap bitmap = null;
		if (path != null) {
			try {
				InputStream in = new FileInputStream(path);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Covers a missing extra, an unreadable or absent file (the IOException path) and a file
		// BitmapFactory cannot decode, for which it returns null.
		if (bitmap == null) {
			ToastManager.getInstance(this).showText("暂无图片");
			finish();
			return;
		}
		setContentView(new PanoramaImage(this, bitmap));
	}

	/** 全景图的视图：横向偏移随手指移动，按图片宽度取模，所以可以一直转下去 */
	static class PanoramaImage extends View {
		private final Bitmap mBitmap;
		private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect mSrc = new Rect();
		private final Rect mDst = new Rect();
		/** 视角：图片左边缘相对屏幕左边缘的偏移（屏幕像素） */
		private float mOffset;
		private float mLastX;

		PanoramaImage(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
			setBackgroundColor(Color.BLACK);
		}

		/** 图片缩放到视图高度后的宽度 */
		private int scaledWidth() {
			int h = getHeight();
			if (h <= 0 || mBitmap.getHeight() <= 0) {
				return mBitmap.getWidth();
			}
			// Keeps the aspect ratio: a 2000×500 bitmap in a 1000px-high view gives 4000. The
			// floor of 1 keeps onDraw's modulo and loop step from ever being zero.
			return Math.max(1, mBitmap.getWidth() * h / mBitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = scaledWidth();
			// Java's float remainder keeps the sign of mOffset, so start lies in (-w, w). A
			// positive start is moved one tile left so the first tile begins at or before the left
			// edge. With w=1000, offset 250 gives -750 and tiles at -750, 250, 1250; offset -250
			// gives tiles at -250 and 750.
			int start = (int) (mOffset % w);
			if (start > 0) {
				start -= w;
			}
			mSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			// 从左往右接着画，直到铺满屏幕宽度
			for (int x = start; x < getWidth(); x += w) {
				mDst.set(x, 0, x + w, getHeight());
				canvas.drawBitmap(mBitmap, mSrc, mDst, mPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true for DOWN is what makes the view receive the MOVE events that
				// follow.
				mLastX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				mOffset += event.getX() - mLastX;
				mLastX = event.getX();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}
	}
}
