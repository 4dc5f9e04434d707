// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView. There is no map engine or tile
// data here: the view draws a plain street grid with a marker at its centre, where the map is
// centred, and keeps the SDK's lifecycle (onResume / onPause / onDestroy): a paused or destroyed
// map stops drawing the grid.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean paused;
	private boolean destroyed;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(242, 239, 233));
	}

	public void onResume() {
		if (!destroyed) {
			paused = false;
			invalidate();
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		destroyed = true;
		paused = true;
		removeAllViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paused) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Math.max(2, w / 60));
		int step = Math.max(40, Math.min(w, h) / 5);
		for (int x = step / 2; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (int y = step / 2; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}
		// the marker at the centre of the map
		float r = Math.max(8, Math.min(w, h) / 24f);
		paint.setColor(Color.rgb(229, 57, 53));
		canvas.drawCircle(w / 2f, h / 2f - r, r, paint);
		canvas.drawLine(w / 2f, h / 2f - r, w / 2f, h / 2f + r, paint);
	}
}
