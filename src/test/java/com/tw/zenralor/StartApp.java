/*
 * Runs the app screen by screen with Robolectric as host. Starting from the launcher intent, it
 * builds each activity, draws its decor view into a bitmap and writes it to a numbered PNG. It
 * then idles 3 s and follows whatever intent the screen started. The loop stops at the first
 * screen that starts nothing in that time.
 */
package com.tw.zenralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric plays the host. It starts the manifest's launcher, lets the
 * intro go on to the home list, and writes what each screen shows to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tw.zenralor");
		for (int screen = 1; intent != null; screen++) {
			// The class comes from the intent's component name, so any activity the previous
			// screen started can be built here.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			View root = activity.getWindow().getDecorView();
			// setup() has laid out the window, so the decor view has a real width and height to
			// size the bitmap.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// The path is relative to the working directory, so a target folder must exist there.
			try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> target/screen-" + screen + ".png");
			// Three seconds passes the intro's 2000 ms delay, so its start of the home list is
			// queued before the next line reads it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
