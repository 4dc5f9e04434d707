package com.rl.ls.fragment.jjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.ServerTestBase;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.HttpGetImage;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J3: a room's panorama is fetched and saved as QjzsGvAdapter does, and PanoramicView shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramicViewTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The panorama address of a room, from open/jjr/3d/panoramic/image. */
	private String panoramaUrl(String roomId) throws Exception {
		LocLouPanBean lp = new LocLouPanBean();
		lp.id = "1";
		AccountShare.setLocLouPanBean(context, lp);
		final NetResponse[] got = new NetResponse[1];
		RestNetCallHelper.callNet(context, MyNetApiConfig.jjr, MyNetRequestConfig.getQjzsUrl(context, roomId), "getQjzsUrl",
				new NetCallBack() {
					@Override
					public void onNetStart(String id) {
					}

					@Override
					public void onNetNoStart(String id) {
					}

					@Override
					public void onNetEnd(String id, int type, NetResponse netResponse) {
						got[0] = netResponse;
					}
				});
		waitFor(() -> got[0] != null);
		return new JSONObject(got[0].body.toString()).getJSONArray("resultObj").getJSONObject(0).getString("url");
	}

	private static Bitmap draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 400, 100);
		Bitmap bmp = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, 50, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void panoramaOfARoomIsShownAndTurnsWithADrag() throws Exception {
		File file = File.createTempFile("pano", ".jpg");
		assertTrue(HttpGetImage.saveFileFromURL(panoramaUrl("1"), file));
		PanoramicView act = Robolectric.buildActivity(PanoramicView.class,
				new Intent(context, PanoramicView.class).putExtra("cid", file.getAbsolutePath())).setup().get();
		assertFalse(act.isFinishing());
		View pano = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);

		Bitmap before = draw(pano);
		// the living room panorama: a light wall above a brown floor
		assertNotEquals(before.getPixel(10, 50), before.getPixel(10, 90));
		touch(pano, MotionEvent.ACTION_DOWN, 300);
		touch(pano, MotionEvent.ACTION_MOVE, 240);
		touch(pano, MotionEvent.ACTION_UP, 240);
		Bitmap after = draw(pano);
		// dragging 60 px to the left shows what stood 60 px further right
		for (int x = 0; x < 300; x += 7) {
			assertEquals("column " + x, before.getPixel(x + 60, 40), after.getPixel(x, 40));
		}
	}

	@Test
	public void aMissingImageTellsTheUserAndCloses() {
		PanoramicView act = Robolectric.buildActivity(PanoramicView.class,
				new Intent(context, PanoramicView.class).putExtra("cid", "/nonexistent/pano.jpg")).setup().get();
		assertTrue(act.isFinishing());
		assertEquals("暂无图片", ShadowToast.getTextOfLatestToast());
	}
}
