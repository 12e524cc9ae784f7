package com.pelmetro.Coupons;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared by the screen tests: the server stand-in, waiting on the app's background work, the tab host. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		server.CouponServer.start();
	}

	/** Runs the main looper until the condition holds: WebTasks and image loads run on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The platform's LocalActivityManager, which the tab host (CTabHost) uses to start each tab,
	 * fails under Robolectric while the SDK-sandbox context flag is on; the host switches it off.
	 */
	public static void allowEmbeddedActivities() {
		try {
			Class<?> impl = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
			Class<?> names = Class.forName("com.android.sdksandbox.flags.Flags");
			Object flags = impl.getConstructor().newInstance();
			impl.getMethod("setFlag", String.class, boolean.class).invoke(flags,
					names.getField("FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT").get(null), false);
			Field field = names.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
