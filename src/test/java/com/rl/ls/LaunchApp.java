package com.rl.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.rl.ls.activity.MainActivity;

/**
 * The start command: the server replacement comes up, the launcher Activity starts under
 * Robolectric, and its first screen is saved to target/screenshots/launch.png and its texts
 * printed. Run with `mvn -q test-compile exec:java`; with `-Dexec.args=<Activity class>` (for
 * example com.rl.ui.MainAct, the mall's host) that Activity starts instead and its screen is
 * saved to target/screenshots/<its simple name>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends ServerTestBase {

	@Test
	public void launch() throws Exception {
		// main sets this property from its first argument. Without it, the launcher MainActivity
		// starts.
		String name = System.getProperty("launch.activity");
		Class<? extends Activity> cls = name == null ? MainActivity.class : Class.forName(name).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls).setup().get();
		// Idles the main looper for 100 rounds with 10 ms sleeps, about 1 s of real time. This
		// lets background loads post their results before the screen is drawn.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The default run is saved as launch.png. A named Activity is saved under its simple name,
		// e.g. MainAct.png.
		File out = new File("target/screenshots/" + (name == null ? "launch" : cls.getSimpleName()) + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println("LAUNCHED " + a.getClass().getName() + " screenshot=" + out.getAbsolutePath());
		System.out.println("TEXTS:" + texts);
	}

	private static void collectTexts(View v, StringBuilder texts) {
		// Invisible and gone views are skipped with their whole subtree, so only texts on screen
		// are printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("launch.activity", args[0]);
		}
		Result r = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : r.getFailures()) {
			System.out.println("FAILURE: " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		// Exits 0 only when the test passed, so a script can check the launch.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
