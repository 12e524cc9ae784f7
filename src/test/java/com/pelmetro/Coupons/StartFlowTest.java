/*
 * Drives the app's start-up screens under Robolectric against the local test server. Each test
 * sets up saved-city preferences, a location, or telephony and connectivity shadows, then runs
 * SlashActivity through splash(). It then follows the Intent the splash started into the guide,
 * the city picker, the city grid or the tab host. setUp clears static state that lasts across
 * tests in one JVM, so every test begins with an unlocated city, no cached images and no cell
 * locator. Replies come back on real threads, so any check that depends on them goes through
 * TestSupport.waitFor, which also pumps the main looper.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ishang.location.wifi.CellLocationManager;
import com.mp.bean.City;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNonNormalActivity;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.city.CityAutoAdapter;
import com.pelmetro.db.Share;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start jobs from the launcher: splash, guide, city picker, city grid, tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	/**
	 * The Robolectric application for this test; savedCity writes its preferences here and the
	 * Share reads in the assertions read them back.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Started first so that the requests the splash makes in every test reach the test server.
		TestSupport.startServer();
		// Statics and the cell locator singleton outlive a test in this JVM; a real start begins without them.
		BundleFlags.locaCity = "定位中";
		// Reset together with locaCity because cityGridOffersTheLocatedCity sets both, and a later
		// test would otherwise start with that located city.
		BundleFlags.localCode = "";
		// Cleared so cityGridShowsChainLogosAndOpensChains waits on logos loaded in its own run
		// rather than finding them cached by an earlier test.
		IshangAppLaction.getImageCache().clear();
		// mInstance is private and static, so it is opened with setAccessible and written with a
		// null receiver; setting it to null drops the locator an earlier test built.
		Field f = CellLocationManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the launcher activity, lets the splash run 4 s and returns the Intent it started. */
	private Intent splash() {
		// setup() runs create through resume; the splash's delayed step is then queued on the
		// paused main looper and waits until the looper is advanced.
		SlashActivity s = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Advancing 4000 ms of simulated time lets the splash's delayed step run; the isFinishing
		// check that follows confirms that it ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertTrue(s.isFinishing());
		// Takes the Intent off the queue of started activities, so a second splash() call in the
		// same test sees only its own run's Intent.
		return shadowOf(s).getNextStartedActivity();
	}

	private static String target(Intent in) {
		// Assumes an explicit Intent; an Intent with no component makes this throw
		// NullPointerException.
		return in.getComponent().getClassName();
	}

	private void savedCity(String name, String code) {
		// false marks the guide as seen; with it the splash routes by the saved city instead of
		// opening MindMapActivity, as firstRunShowsGuideThenCityPicker shows when nothing is
		// saved.
		Share.saveFristIn(app, false);
		Share.saveCityName(app, name);
		Share.saveCityCode(app, code);
	}

	private void locateAt(double lat, double lng) {
		// A GPS fix stamped with the current time; the shadow passes it to listeners registered
		// for that provider.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static void fling(Activity a, float from, float to) {
		// All three events share one down time, as in a real gesture, and their event times step
		// 10 ms apart; for fling(guide, 300, 50) x goes 300, 175, 50 at y 200, which is a
		// right-to-left swipe.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 200, 0));
	}

	private static void layout() {
		// 100 ms of simulated time lets posted layout passes run, so list and grid children exist
		// before performItemClick looks for them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void firstRunShowsGuideThenCityPicker() {
		// Nothing is saved in this test, so the first-run flag is still set and the splash opens
		// the guide.
		Intent in = splash();
		assertEquals(MindMapActivity.class.getName(), target(in));
		MindMapActivity guide = Robolectric.buildActivity(MindMapActivity.class, in).setup().get();
		// Opening the guide clears the first-run flag, so the next start skips the guide.
		assertFalse(Share.isFristIn(app));
		// Six right-to-left swipes of 250 px each; the Intent to CitySearchActivity follows the
		// last one.
		for (int page = 1; page <= 6; page++) {
			fling(guide, 300, 50);
		}
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(CitySearchActivity.class.getName(), target(next));
		// The same "gone" extra that the splash sends when no city is saved; the picker then hides
		// its back view, as cityPickerSearchesAndSavesTheCity checks.
		assertEquals("gone", next.getStringExtra("gone"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void splashRoutesBySavedCity() {
		// Three starts in one test: 北京/1 routes to the Coupons tab host, an empty name goes to the
		// picker, and 上海/2 goes to the MyMainActivity grid.
		savedCity("北京", "1");
		assertEquals(Coupons.class.getName(), target(splash()));
		savedCity("", "");
		Intent in = splash();
		assertEquals(CitySearchActivity.class.getName(), target(in));
		assertEquals("gone", in.getStringExtra("gone"));
		savedCity("上海", "2");
		assertEquals(MyMainActivity.class.getName(), target(splash()));
	}

	@Test
	public void splashRewritesDataFilesAndLocates() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		// Cell 4101 in area 4100, the same values TestSupport.onCell uses for a cell tower.
		cell.setLacAndCid(4100, 4101);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperator("46000");
		locateAt(39.9147, 116.4671);
		savedCity("上海", "2");
		splash();
		// The expected 39.9087 and 116.4605 differ from the GPS fix 39.9147, 116.4671, so the
		// position checked here is the one the location reply gives. Both conditions are polled
		// together because they may be set at different moments.
		TestSupport.waitFor(() -> "北京".equals(BundleFlags.locaCity) && "39.9087".equals(Constants.mLatitude));
		assertEquals("1", BundleFlags.localCode);
		assertEquals("116.4605", Constants.mLongitude);
		// GetVersionNew2 (areaver and stylever "2") rewrote the three files and saved the versions.
		TestSupport.waitFor(() -> app.getSharedPreferences("config", 0).getString("sqversion", "").equals("2"));
		for (String name : new String[] { "shangquan.xml", "category.xml", "prices.xml" }) {
			assertTrue(name, new File(app.getFilesDir(), name).length() > 0);
		}
	}

	@Test
	public void locationOutsideEveryCityLeavesCityGridWorking() {
		// Latitude and longitude 0 lie outside every city the server knows.
		locateAt(0, 0);
		savedCity("上海", "2");
		Intent in = splash();
		// cityInfo becomes non-null once the city reply has been handled, so the locaCity check
		// after it sees the final value.
		TestSupport.waitFor(() -> ((IshangAppLaction) app).cityInfo != null);
		// The reply carries res="1" and no city: the located city stays unknown.
		assertEquals("定位中", BundleFlags.locaCity);
		// The check is that the grid builds without throwing while the located city is still
		// unknown.
		Robolectric.buildActivity(MyMainActivity.class, in).setup();
	}

	@Test
	public void noNetworkShowsDialogAndStartGoesOn() {
		// A null active network is how the shadow reports that there is no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent in = splash();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("未检测到有效的移动网络接入点(APN)或WIFI设置",
				((TextView) d.findViewById(R.id.merchant_info_detail)).getText().toString());
		// The dialog does not stop the start: no city is saved, so the splash still starts the
		// guide.
		assertEquals(MindMapActivity.class.getName(), target(in));
	}

	@Test
	public void cityPickerSearchesAndSavesTheCity() {
		savedCity("", "");
		// Set before the splash, then shown in the picker's location row.
		BundleFlags.locaCity = "广州";
		Intent in = splash();
		CitySearchActivity picker = Robolectric.buildActivity(CitySearchActivity.class, in).setup().get();
		assertEquals(View.GONE, picker.findViewById(R.id.city_search_back).getVisibility());
		assertEquals("广州", ((TextView) picker.findViewById(R.id.city_search_location_tv)).getText().toString());
		ListView list = (ListView) picker.findViewById(R.id.city_search_list);
		// Hot cities from the bundled list, then "更多".
		assertEquals("北京", ((City) list.getAdapter().getItem(0)).Cityname);
		((TextView) picker.findViewById(R.id.city_search_et)).setText("shang");
		picker.findViewById(R.id.city_search_bt).performClick();
		// The search reply arrives on another thread; "shang" matches one city, 上海.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// The rows must be laid out before performItemClick can reach row 0.
		layout();
		shadowOf(list).performItemClick(0);
		assertEquals("上海", Share.getCityName(app));
		assertEquals("2", Share.getCityCode(app));
		assertEquals(MyMainActivity.class.getName(), target(shadowOf(picker).getNextStartedActivity()));
	}

	/** The all-cities page filters as the user types, also when a city in the list has no spelling. */
	@Test
	public void allCitiesFilterWithACityWithoutSpelling() {
		savedCity("", "");
		Intent in = splash();
		// Only Cityname and Firstletter are set; every other field of lhasa keeps its default, and
		// the filter meets it while scanning the shared list.
		City lhasa = new City();
		lhasa.Cityname = "拉萨";
		lhasa.Firstletter = "L";
		((IshangAppLaction) app).getAllCityList().add(lhasa);
		// lhasa goes into the application's shared list before the picker is built, so the
		// picker's all-cities list and the adapter built below both include it.
		CitySearchActivity picker = Robolectric.buildActivity(CitySearchActivity.class, in).setup().get();
		ListView all = (ListView) picker.findViewById(R.id.city_search_all_list);
		((TextView) picker.findViewById(R.id.city_search_all_et)).setText("shang");
		// Typing into the all-cities field filters with no button press; 拉萨 is skipped and the
		// count settles at 1.
		TestSupport.waitFor(() -> all.getAdapter().getCount() == 1);
		assertEquals("上海", ((City) all.getAdapter().getItem(0)).Cityname);
		// The hot cities' adapter filters the same way.
		CityAutoAdapter hot = new CityAutoAdapter(picker);
		// The adapter is given the same shared list, 拉萨 included.
		hot.setCityAdapter(((IshangAppLaction) app).getAllCityList());
		// The filter reports through its listener from another thread; the one-element array gives
		// the lambda a flag that the waitFor poll can read.
		boolean[] done = new boolean[1];
		hot.getFilter().filter("shang", count -> done[0] = true);
		TestSupport.waitFor(() -> done[0]);
		assertEquals(1, hot.getCount());
	}

	@Test
	public void cityGridShowsChainLogosAndOpensChains() {
		savedCity("上海", "2");
		Intent in = splash();
		MyMainActivity grid = Robolectric.buildActivity(MyMainActivity.class, in).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.chain_gridView);
		// 上海 has three chain logos in the server's data.
		TestSupport.waitFor(() -> gv.getAdapter().getCount() == 3);
		for (String logo : new String[] { "201", "202", "203" }) {
			// The image cache is keyed by the full logo URL, which is built from each merchant id;
			// the wait covers all three keys.
			String url = "http://images.example:8080/uploads/logo/" + logo + ".png";
			TestSupport.waitFor(() -> IshangAppLaction.getImageCache().containsKey(url));
		}
		layout();
		// Position 0 is 好味炸鸡 (merId 201), which opens the non-normal chain screen; position 2
		// opens the normal one.
		shadowOf(gv).performItemClick(0);
		Intent chain = shadowOf(grid).getNextStartedActivity();
		assertEquals(ChnMchntNonNormalActivity.class.getName(), target(chain));
		assertEquals("201", chain.getStringExtra("merId"));
		assertEquals("好味炸鸡", chain.getStringExtra("merName"));
		shadowOf(gv).performItemClick(2);
		assertEquals(ChnMchntNormalActivity.class.getName(), target(shadowOf(grid).getNextStartedActivity()));
		// R.id.h opens MeroActivity with the saved city name and finishes the grid.
		grid.findViewById(R.id.h).performClick();
		Intent more = shadowOf(grid).getNextStartedActivity();
		assertEquals(MeroActivity.class.getName(), target(more));
		assertEquals("上海", more.getStringExtra("city"));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void cityGridOffersTheLocatedCity() {
		savedCity("上海", "2");
		Intent in = splash();
		// Set after the splash has run, so the located 北京 differs from the saved 上海 when the grid
		// starts and the grid asks to switch.
		BundleFlags.locaCity = "北京";
		BundleFlags.localCode = "1";
		MyMainActivity grid = Robolectric.buildActivity(MyMainActivity.class, in).setup().get();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("GPS定位到您当前的城市在北京需要切换么?",
				((TextView) d.findViewById(R.id.merchant_info_detail)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click before the saved city is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", Share.getCityName(app));
		// With 北京 saved, the grid goes on to the Coupons tab host, the same screen the splash
		// picks for 北京.
		assertEquals(Coupons.class.getName(), target(shadowOf(grid).getNextStartedActivity()));
	}

	@Test
	public void tabHostSwitchesTabs() {
		// Must be called before Coupons is built, because building it starts the first tab.
		TestSupport.allowEmbeddedActivities();
		savedCity("北京", "1");
		Intent in = splash();
		Coupons tabs = Robolectric.buildActivity(Coupons.class, in).setup().get();
		String[] screens = { "NewShouye", "fujin", "shangquan", "newLotteryActivity", "MeroActivity" };
		ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tabs);
		// Going from the last tab down to the first means the click on tab 0 comes after another
		// tab has been shown, so that switch is tested too.
		for (int i = screens.length - 1; i >= 0; i--) {
			bar.getChildAt(i).performClick();
			assertTrue(bar.getChildAt(i).isSelected());
			// The expected class name comes from the screens array, so the array's order must
			// match the order of the tab bar's children.
			assertEquals("com.pelmetro.Coupons." + screens[i],
					tabs.getLocalActivityManager().getCurrentActivity().getClass().getName());
		}
	}
}
