/*
 * Static helpers shared by the screen tests. startServer and freshProcess start the test server
 * and clear the static state the app keeps between tests. waitFor polls a condition while running
 * tasks that are due on the main looper; the tests use it for every reply from a background
 * thread. openTab combines these into a full start, from the splash to one chosen tab, and rows,
 * loaded and pick read or drive the list and wheel-picker views that the tabs show.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ishang.location.wifi.CellLocationManager;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.vo.GloableVO;
import com.pelmetro.db.Share;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.temp.FujinSearch;
import com.pelmetro.temp.ShangquanSearchByArea;
import com.pelmetro.temp.ShangquanSearchByCaixi;
import com.pelmetro.temp.ShangquanSearchByPrice;
import com.pelmetro.weel.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared by the screen tests: the server stand-in, waiting on the app's background work, the tab host,
 * a fresh process per test, the phone's cell, and the list and picker views of the tabs.
 */
public final class TestSupport {

	/**
	 * Never instantiated; every member is static.
	 */
	private TestSupport() {
	}

	public static void startServer() {
		server.CouponServer.start();
	}

	/** Runs the main looper until the condition holds: WebTasks and image loads run on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The 20 s limit is wall-clock time, not simulated time, because replies come from real
		// threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs only the tasks that are already due on the paused main looper, where background
			// results are posted; the clock never moves, so delayed UI tasks stay pending.
			ShadowLooper.idleMainLooper();
			try {
				// The short sleep gives the worker threads time to run between polls.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure instead of retrying.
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
			// The flag classes are loaded by name; if they are missing, Class.forName throws and
			// the method fails with an AssertionError.
			Class<?> impl = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
			Class<?> names = Class.forName("com.android.sdksandbox.flags.Flags");
			Object flags = impl.getConstructor().newInstance();
			// A fake flags object in which only the sandbox-context flag is set, to false.
			impl.getMethod("setFlag", String.class, boolean.class).invoke(flags,
					names.getField("FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT").get(null), false);
			// Replacing the static FEATURE_FLAGS makes later flag reads use the fake; it stays in
			// place for the rest of the JVM.
			Field field = names.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Each test starts as a fresh process: no position, no lookup data, no singletons of an earlier test. */
	public static void freshProcess() {
		TestSupport.startServer();
		// Cleared because openTab, when asked for a located start, waits for mLatitude to become
		// non-null again.
		Constants.mLatitude = null;
		Constants.mLongitude = null;
		// openTab waits for caixi to be filled by the splash's replies, so it must start out null.
		GloableVO.caixi = null;
		GloableVO.shangquanVO = null;
		shangquan.isOnPause = false;
		BundleFlags.mainToShangquan = 0;
		// Chained assignment sets every area, style and price selection to the same "0".
		BundleFlags.locationCitycode = BundleFlags.locationAreacode = BundleFlags.locationSubCode = "0";
		BundleFlags.styleCatecode = BundleFlags.styleStyleCode = BundleFlags.pricePriceid = "0";
		// In each listed class, any field whose type is the class itself is cleared so the next
		// test gets a new instance. The loop assumes such fields are static, because Field.set
		// with a null receiver throws NullPointerException on an instance field.
		for (Class<?> c : new Class<?>[] { FujinSearch.class, ShangquanSearchByArea.class,
				ShangquanSearchByCaixi.class, ShangquanSearchByPrice.class, CellLocationManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					try {
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
	}

	/** Puts the phone on a cell tower of the stand-in's data (4101 国贸, 4102 中关村; area 4100). */
	public static void onCell(int cid) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		// The area is always 4100; only the cell id varies.
		cell.setLacAndCid(4100, cid);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
	}

	/** Starts the app as a user does (splash, saved city 北京), lets the splash load its data, and taps a tab. */
	public static BaseActivity openTab(int index, boolean located) {
		// Static state is reset first so that singletons from the previous test cannot answer this
		// start.
		freshProcess();
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.allowEmbeddedActivities();
		Share.saveFristIn(app, false);
		Share.saveCityName(app, "北京");
		Share.saveCityCode(app, "1");
		SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Waits until the splash's replies have filled the cuisine data and the area list, plus a
		// position when located is true; simulated time is advanced only after that, so the tab
		// opens with the data already in place.
		TestSupport.waitFor(() -> GloableVO.caixi != null && !((IshangAppLaction) app).getAllAreaList().isEmpty()
				&& (!located || Constants.mLatitude != null));
		// 4000 ms lets the splash's delayed step run and start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		// With 北京 saved, the splash's next Intent goes to Coupons.
		Coupons tabs = Robolectric.buildActivity(Coupons.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(index).performClick();
		// The tab's screen is the current activity of the host's LocalActivityManager; the cast
		// assumes every tab screen extends BaseActivity.
		return (BaseActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The merchant names of a list's rows; the loading row shows as "…". */
	public static List<String> rows(DrawList list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Any unit other than a SearchItemUnit, such as the loading row, is shown as "…".
			names.add(list.getUnit(i) instanceof SearchItemUnit ? ((SearchItemUnit) list.getUnit(i)).getMerchantName() : "…");
		}
		return names;
	}

	/** Waits until the list shows merchants, and returns them (a loading row at the end means more to come). */
	public static List<String> loaded(DrawList list) {
		// A first row of "…" means only the loading row is present, so the wait goes on until real
		// merchant rows arrive.
		TestSupport.waitFor(() -> list.getCount() > 0 && !rows(list).get(0).equals("…"));
		return rows(list);
	}

	/** Opens a picker, turns its wheels to the given rows and taps its OK button. */
	public static void pick(View button, int ok, int[] wheels, int... items) {
		button.performClick();
		// The application's latest popup is taken to be the picker that the click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// wheels and items are paired by index, so items needs at least as many entries as wheels.
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) popup.getContentView().findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		popup.getContentView().findViewById(ok).performClick();
		// Tapping OK must close the popup.
		assertFalse(popup.isShowing());
	}

}
