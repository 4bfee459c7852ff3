/*
 * Runs the app from its launcher activity under Robolectric and walks the chain of activities it
 * starts, for at most ten screens. Each screen is started through AppHarness and the main looper
 * is run; its visible texts are then printed and its decor view is saved as a PNG. After each
 * screen the loop polls AppHarness.nextStarted for the next intent, and a screen that starts
 * nothing ends the walk. The first log-in screen met can be filled from start.login.
 */
package com.pelsaro.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): does the host's part only. Launches the manifest's launcher activity under
 * Robolectric, runs the main looper, follows each activity the app starts, prints each screen reached with its
 * visible texts and saves a screenshot of it under target/screens/.
 * Run: mvn -q test -Dtest=StartApp [-Dstart.server=http://127.0.0.1:8090/service] [-Dstart.login=user:password]
 * With start.login, the log-in screen is filled in and its log-in button pressed, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This runs before any activity exists, so the app reads the chosen address from its
		// preferences from its first screen on.
		AppHarness.pointAt(System.getProperty("start.server", "http://127.0.0.1:8090/service"));
		String login = System.getProperty("start.login", "");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		// The step limit stops an app that keeps starting activities. intent is null when the last
		// screen started nothing, and that also ends the loop.
		for (int step = 1; intent != null && step <= 10; step++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = AppHarness.start(cls, intent);
			// The screen gets time for its background work to post results before its texts are
			// read and drawn.
			AppHarness.idle(1500);
			View root = screen.getWindow().getDecorView();
			System.out.println("SCREEN " + step + ": " + cls.getSimpleName() + "  " + AppHarness.visibleTexts(root));
			save(root, new File(dir, step + "-" + cls.getSimpleName() + ".png"));
			// Only the first LoginActivity is filled, because login is cleared afterwards. A value
			// without a colon, such as the empty default, never fills it. It is split at the first
			// colon, so "a:b:c" gives user "a" and password "b:c".
			if (screen instanceof LoginActivity && login.contains(":")) {
				((EditText) screen.findViewById(R.id.core_login_username)).setText(login.substring(0, login.indexOf(':')));
				((EditText) screen.findViewById(R.id.core_login_password)).setText(login.substring(login.indexOf(':') + 1));
				screen.findViewById(R.id.core_login_btn).performClick();
				login = "";
			}
			intent = null;
			// idle(100) runs three 50 ms looper steps, so 100 rounds give the screen about 15 s of
			// looper time to start the next activity.
			for (int i = 0; i < 100 && intent == null; i++) {
				AppHarness.idle(100);
				intent = AppHarness.nextStarted();
			}
			if (intent == null) {
				System.out.println("  stays on " + cls.getSimpleName() + "  " + AppHarness.visibleTexts(root));
			}
		}
	}

	private static void save(View root, File file) throws Exception {
		// A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
		// width or height. Such a screen is printed but not saved.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole window, status of every child included, into the bitmap as it is now.
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
