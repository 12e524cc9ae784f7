/*
 * Exercises the merchant map screen and the shop list it opens under Robolectric, starting
 * MerchantMap with the same "merId" and "gps" extras the detail screens send and then checking its
 * overlays, buttons and started intents. setUp clears the shared DataHolder.mHolder and plants a
 * last-known GPS fix in the shadow LocationManager, so the phone's own position is fixed and
 * known. tearDown puts back the default AsyncTask executor, which one test swaps for a list that
 * holds tasks until the activity has been stopped. The Parcel test checks a MapRequest reply on
 * its own, with no activity involved.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.RouteOverlay;
import com.mp.utils.Constants;
import com.mp.utils.XML2Bean;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MapRequest;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.MapItemUnit;
import com.pelmetro.global.DownUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The merchant map (MerchantMap) and its list (MapListActivity), opened as the detail screens' map button does. */
@RunWith(RobolectricTestRunner.class)
public class MerchantMapTest {

	/**
	 * Application context, used both to build intents and to reach the location service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// DataHolder.mHolder is static and outlives a test, so it is cleared here; any
		// "detailData" entry a test later finds was then put there by that test's own taps.
		DataHolder.mHolder.clear();
		// The phone's own fix, which the map reads from the location service.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Same coordinates as the "gps" extra, so in E6 units the expected latitude is 39.9087 ×
		// 1e6 = 39908700 and the expected longitude is 116460500.
		fix.setLatitude(39.9087);
		fix.setLongitude(116.4605);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@After
	public void tearDown() {
		// Passing null gives back the default executor; without this, the holding executor of
		// aMapLeftBeforeItsShopsCameAsksAgainOnReturn would swallow the tasks of every later test.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** The map of a merchant as the detail screens' map button opens it. */
	private ActivityController<MerchantMap> map(String merId) {
		// The array is ordered {longitude, latitude}.
		Intent in = new Intent(app, MerchantMap.class).putExtra("merId", merId)
				.putExtra("gps", new double[] { 116.4605, 39.9087 });
		// setup() takes the activity through create, start and resume, so the map's request has
		// already been started when the controller returns.
		return Robolectric.buildActivity(MerchantMap.class, in).setup();
	}

	/** Opens the map of a merchant, and waits for its shops. */
	private MerchantMap open(String merId) {
		MerchantMap map = map(merId).get();
		// A shown pop-up view is taken as the sign that the shop reply has been handled, so the
		// callers can read overlays and the title straight away.
		TestSupport.waitFor(() -> map.findViewById(R.id.popView).isShown());
		return map;
	}

	/**
	 * isInstance also counts subclasses of the given type; the loop counts every overlay on the
	 * map, whether or not it is drawn.
	 */
	private static int count(MapView view, Class<?> type) {
		int n = 0;
		for (Overlay o : view.getOverlays()) {
			n += type.isInstance(o) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void showsTheShopsMyPositionAndRoutesAndThePopUpOpensTheDetail() {
		MerchantMap map = open("201");
		MapView view = (MapView) map.findViewById(R.id.mapView);
		ItemizedOverlay<?> shops = null;
		// Keeps the last ItemizedOverlay in the list; if there is none, shops stays null and the
		// size() call fails the test with a NullPointerException.
		for (Overlay o : view.getOverlays()) {
			shops = o instanceof ItemizedOverlay ? (ItemizedOverlay<?>) o : shops;
		}
		assertEquals(3, shops.size());
		assertEquals("好味炸鸡国贸店", ((TextView) map.findViewById(R.id.mapTitle)).getText());

		// The "gps" extra is {longitude, latitude} (the map took it the other way round).
		assertEquals(39908700, map.geoPoint.getLatitudeE6(), 1);
		TextView mine = (TextView) map.findViewById(R.id.myPosition);
		// After the first press the label reads "商户位置", and the position overlay stands at the
		// planted fix.
		mine.performClick();
		assertEquals("商户位置", mine.getText());
		GeoPoint me = map.myLoc.getMyLocation();
		assertEquals(39908700, me.getLatitudeE6(), 1);
		assertEquals(116460500, me.getLongitudeE6(), 1);
		// Each press replaces the position overlay (they piled up, each still switched on).
		assertEquals(1, count(view, MyLocationOverlayOfMe.class));
		// Two more presses must still leave exactly one position overlay on the map.
		mine.performClick();
		mine.performClick();
		assertEquals(1, count(view, MyLocationOverlayOfMe.class));

		map.findViewById(R.id.stepLine).performClick();
		// The step route and then the driving route are asked for; a count of one after both means
		// the second route replaces the first.
		assertEquals(1, count(view, RouteOverlay.class));
		map.findViewById(R.id.driverLine).performClick();
		assertEquals(1, count(view, RouteOverlay.class));

		map.findViewById(R.id.popView).performClick();
		// The detail screen is started only after a request completes, so the test polls for the
		// started intent before taking it.
		TestSupport.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("merId"));
		assertEquals("好味炸鸡", ((GetMerchDetailVO) DataHolder.mHolder.get("detailData")).getMerchant().getMerchantName());
	}

	/** Rebuilt from a Parcel (as in an Intent), the map's reply lost its shops and its result. */
	@Test
	public void theShopsSurviveAParcel() {
		// Builds the same chain-map request XML the screen sends, with the app version from
		// Constants, and casts the parsed reply to MapRequest.
		MapRequest shops = (MapRequest) DownUtil.requestObject(65, "<favour cmd=\"GetChainMap\" version=\""
				+ Constants.ljw_appversion + "\"><user PhoneNo=\"\" IMEI=\"\"/><merchant merchantID=\"201\" /></favour>");
		Parcel p = Parcel.obtain();
		// setDataPosition(0) rewinds the parcel after writing; without it, CREATOR would start
		// reading at the end of the data.
		shops.writeToParcel(p, 0);
		p.setDataPosition(0);
		MapRequest back = MapRequest.CREATOR.createFromParcel(p);
		// All three shops, the third shop's name and the favour response "0" must come back from
		// the parcel.
		assertEquals(3, back.getMerchants().size());
		assertEquals("好味炸鸡南京东路店", back.getMerchants().get(2).getMerName());
		assertEquals("0", back.getFavour().getResponse());
	}

	@Test
	public void theListShowsTheShopsAndARowOpensTheDetail() {
		MerchantMap map = open("201");
		// The list button starts MapListActivity; its intent is taken from the shadow and used to
		// build the list screen here.
		map.findViewById(R.id.tranList).performClick();
		Intent in = shadowOf(map).getNextStartedActivity();
		// Turned, the list is made again (it came up empty).
		MapListActivity shops = Robolectric.buildActivity(MapListActivity.class, in).setup().recreate().get();
		DrawList list = (DrawList) shops.findViewById(R.id.myList);
		assertEquals(3, list.getCount());
		assertEquals("好味炸鸡中关村店", ((MapItemUnit) list.getUnit(1)).getMerchantName());
		// Its rows are MapItemUnits (the tap tested for SearchItemUnit and did nothing).
		list.performItemClick(list.getChildAt(0), 1, 1);
		TestSupport.waitFor(() -> shadowOf(shops).peekNextStartedActivity() != null);
		Intent detail = shadowOf(shops).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(DataHolder.mHolder.get("detailData") instanceof GetMerchDetailVO);
		// The wait dialog shown during the detail request must be closed once the detail screen
		// has been started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aMapLeftBeforeItsShopsCameAsksAgainOnReturn() {
		// The held list receives each task's runnable instead of running it, so the map's request
		// is started but not carried out.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MerchantMap> c = map("201");
		// The user goes home; the shops come while away (they were dropped, and so was every later reply).
		c.pause().stop();
		// The default executor is restored before the held runnables run, so any task they start
		// runs normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		// Delivers the results the runnables posted to the main looper while the activity is
		// stopped.
		ShadowLooper.idleMainLooper();
		// On return to the foreground the map must end up showing its shops.
		c.restart().start().resume();
		TestSupport.waitFor(() -> c.get().findViewById(R.id.popView).isShown());

		// A reply with no shop list: the list button says so (it crashed).
		MerchantMap map = c.get();
		// Feeds onTaskComplete a parsed reply whose favour element has no shop list; the list
		// button must then show a toast instead of starting the list.
		map.onTaskComplete(64, XML2Bean.XML2MapRequest(new ByteArrayInputStream("<favour res=\"0\"/>".getBytes())));
		map.findViewById(R.id.tranList).performClick();
		assertEquals("抱歉,没有相关优惠信息.", ShadowToast.getTextOfLatestToast());
	}
}
