/*
 * open() builds the activity class named by the Intent's component, so the launcher and the routed
 * screen are started the same way. The splash is given 4 s of main-looper time. Its next Intent,
 * if any, is opened, otherwise the launcher screen itself is reported. print then walks the
 * window's view tree.
 */
package com.pelmetro.Coupons;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start command (not a test; the normal test run skips it):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It does the host's part: starts the server stand-in, boots the app through its manifest (the
 * Application, then the launcher activity), lets the splash run and route, opens the screen it
 * routes to, and prints that screen's activity and visible texts. With -Drobolectric.graphicsMode=NATIVE
 * (Robolectric's native graphics, whose runtime ships for Linux x86_64 and macOS) it also writes the
 * screen's screenshot to start-screen.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		TestSupport.allowEmbeddedActivities();
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advancing the looper clock runs the splash's delayed messages without waiting 4 s of
		// real time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = open(next);
		}
		// Lets the screen's first requests and images come back.
		for (int i = 0; i < 40; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View decor = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		print(decor);
		// Anything other than native graphics returns here, after the texts are printed.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			return;
		}
		// The bitmap takes the decor view's size after layout, and the whole window is drawn into
		// it.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The build directory is where the build put the resources (Robolectric's test_config).
		Properties config = new Properties();
		// Robolectric's test_config properties name the resource APK; the screenshot goes into
		// that file's folder.
		config.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void print(View v) {
		// Only shown TextViews with non-empty text are printed, and only shown groups are entered,
		// so a hidden subtree is skipped as a whole.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
