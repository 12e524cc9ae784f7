/*
 * Covers the 更多 tab (MeroActivity) inside the Coupons tab host, the screens its entries open, and
 * the favourites screen reached from the MyMainActivity city grid. Each test routes through
 * SlashActivity with a saved city, idling the main looper past the splash delay, then builds the
 * tab host or grid from the intent the splash starts. Favourites and history rows are written
 * straight through DBHelper before the screens are opened, and the static DBHelper instance is
 * reset in setUp so no test sees another's rows. Several tests replace the AsyncTask executor so a
 * request never runs and only the task's timeout fires.
 */
package com.pelmetro.Coupons;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.bean.Merchant;
import com.mp.utils.BundleFlags;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.db.DBHelper;
import com.pelmetro.db.Share;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.myFavourItemUnit;
import com.pelmetro.weibo.activity.WeiboShareSetActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The 更多 tab (MeroActivity) and its screens, and the favourites of the city-grid flow. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Application context, shared by the Share preferences, DBHelper and string lookups.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the tab host last built by tab().
	 */
	private Coupons tabs;

	@Before
	public void setUp() throws Exception {
		// Started before every test, ahead of any screen that sends a request.
		TestSupport.startServer();
		// Done before the tab host is built, since the tab host embeds its tab screens as
		// activities.
		TestSupport.allowEmbeddedActivities();
		// BundleFlags fields are static and survive between tests, so the located city is reset
		// each time.
		BundleFlags.locaCity = "定位中";
		// DBHelper keeps one database per process; each test starts with an empty one.
		Field f = DBHelper.class.getDeclaredField("adapterInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Splash for a saved city, returning the screen it routes to. */
	private Intent splash(String city, String code) {
		// Marks the app as already launched and stores the city name and code the splash reads.
		Share.saveFristIn(app, false);
		Share.saveCityName(app, city);
		Share.saveCityCode(app, code);
		SlashActivity s = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Runs the main looper 4 seconds ahead so the splash's delayed step fires; the started
		// intent is then returned, or null if none was started.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		return shadowOf(s).getNextStartedActivity();
	}

	/** The tab host (Beijing) switched to the given tab. */
	private android.app.Activity tab(int index) {
		// The Beijing splash intent (code "1") is used to build the tab host; a tab is chosen by
		// clicking the child of the tabs widget at that index.
		tabs = Robolectric.buildActivity(Coupons.class, splash("北京", "1")).setup().get();
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(index).performClick();
		// The embedded activity of the tab just clicked, taken from the tab host's
		// LocalActivityManager.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private MeroActivity more() {
		// Tab index 4 is the 更多 tab.
		return (MeroActivity) tab(4);
	}

	private void favourite(String merId, String name, String couponId, String mertype) {
		// Favourites are saved with insertConnection; the history helper below saves through
		// insertHistoryOfDetail, which takes the coupon id as well.
		DBHelper.getInstance(app).insertConnection(merchant(merId, name, couponId, mertype));
	}

	private void history(String merId, String name, String couponId, String mertype) {
		DBHelper.getInstance(app).insertHistoryOfDetail(merchant(merId, name, couponId, mertype), couponId);
	}

	/**
	 * Only the id, name, coupon id and mertype vary between rows; in rowOpensDetailOrChainScreen,
	 * mertype "2" routes a row to the chain screen and "0" routes it to the detail screen.
	 */
	private static Merchant merchant(String merId, String name, String couponId, String mertype) {
		Merchant m = new Merchant();
		m.setMerchantID(merId);
		m.setMerchantName(name);
		m.setCouponID(couponId);
		m.setCouponitem("8.8折");
		m.setStyleName("川菜");
		m.setDisCount("8.8");
		m.setMertype(mertype);
		return m;
	}

	private static List<String> names(DrawList list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built fresh from the adapter, not read from the list's children, so
			// rows that are not laid out can still be read.
			l.add(((TextView) row(list, i).findViewById(R.id.merchantname)).getText().toString());
		}
		return l;
	}

	private static View row(DrawList list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void tick(DrawList list, int position) {
		CheckBox box = (CheckBox) row(list, position).findViewById(R.id.more_delete);
		// A visible check box proves the list is in edit mode before the row is ticked.
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
	}

	private static void click(DrawList list, int position) {
		// The position doubles as the row id, and the row view comes from the adapter.
		list.performItemClick(row(list, position), position, position);
	}

	private static int rows(android.database.Cursor c) {
		int n = c.getCount();
		// The cursor is closed once counted, so later DBHelper calls do not leave cursors open.
		c.close();
		return n;
	}

	@Test
	public void favouritesAndHistoryListEditAndDelete() {
		favourite("101", "蜀香川菜馆", "501", "0");
		favourite("203", "慢时光咖啡", "", "2");
		history("102", "老北京涮肉坊", "503", "0");
		history("105", "五道口影城欢乐电影时光", "508", "0");
		MeroActivity more = more();
		ViewFlipper flipper = (ViewFlipper) more.findViewById(R.id.my_more_viewFlipper);
		DrawList list = (DrawList) more.findViewById(R.id.my_more_List);
		TextView title = (TextView) more.findViewById(R.id.edit_bigmerName);

		more.findViewById(R.id.my_collection).performClick();
		// Opening the favourites flips the ViewFlipper to its second layout and sets the title.
		assertEquals(R.id.more_two_layout, flipper.getCurrentView().getId());
		assertEquals("我的收藏", title.getText().toString());
		// Rows come newest first: the second favourite saved is listed first.
		assertEquals(List.of("慢时光咖啡", "蜀香川菜馆"), names(list));
		more.findViewById(R.id.edit_title_right_edit).performClick();
		assertTrue(more.findViewById(R.id.edit_title_right_delete).isShown());
		// Ticks row 1 (蜀香川菜馆); deleting leaves only the other row, both on screen and in the
		// table.
		tick(list, 1);
		more.findViewById(R.id.edit_title_right_delete).performClick();
		assertEquals(List.of("慢时光咖啡"), names(list));
		assertEquals(1, rows(DBHelper.getInstance(app).getConnection()));

		// The left title button returns the flipper to its first view.
		more.findViewById(R.id.edit_title_left).performClick();
		assertEquals(R.id.more_oneView_layout, flipper.getCurrentView().getId());
		more.findViewById(R.id.my_recentlyviewed).performClick();
		assertEquals("最近浏览", title.getText().toString());
		// Newest first again; the long name is cut after its first eight characters, with "..."
		// added.
		assertEquals(List.of("五道口影城欢乐电...", "老北京涮肉坊"), names(list));
		more.findViewById(R.id.edit_title_right_edit).performClick();
		tick(list, 0);
		more.findViewById(R.id.edit_title_right_delete).performClick();
		assertEquals(List.of("老北京涮肉坊"), names(list));
		assertEquals(1, rows(DBHelper.getInstance(app).getHistory()));
	}

	/** Rows ticked in one list were kept and deleted by _id from the other table too. */
	@Test
	public void deleteInOneListLeavesTheOther() {
		// A favourite is ticked and the list left without deleting; then delete is pressed in the
		// history list, where nothing was ticked.
		favourite("101", "蜀香川菜馆", "501", "0");
		history("102", "老北京涮肉坊", "503", "0");
		MeroActivity more = more();
		DrawList list = (DrawList) more.findViewById(R.id.my_more_List);
		more.findViewById(R.id.my_collection).performClick();
		more.findViewById(R.id.edit_title_right_edit).performClick();
		tick(list, 0);
		more.findViewById(R.id.edit_title_left).performClick();
		more.findViewById(R.id.my_recentlyviewed).performClick();
		more.findViewById(R.id.edit_title_right_edit).performClick();
		more.findViewById(R.id.edit_title_right_delete).performClick();
		// The history row must survive, and the favourites table must still hold its one row.
		assertEquals(List.of("老北京涮肉坊"), names(list));
		assertEquals(1, rows(DBHelper.getInstance(app).getConnection()));
	}

	/** After close() the cached helper kept its closed database, and every later save threw. */
	@Test
	public void favouritesSaveAfterTheDatabaseIsClosed() {
		favourite("101", "蜀香川菜馆", "501", "0");
		// Closes the database the cached helper holds; the next save must still land, giving two
		// favourite rows.
		DBHelper.getInstance(app).close();
		favourite("102", "老北京涮肉坊", "503", "0");
		assertEquals(2, rows(DBHelper.getInstance(app).getConnection()));
	}

	@Test
	public void rowOpensDetailOrChainScreen() {
		favourite("101", "蜀香川菜馆", "501", "0");
		favourite("203", "慢时光咖啡", "", "2");
		MeroActivity more = more();
		DrawList list = (DrawList) more.findViewById(R.id.my_more_List);
		more.findViewById(R.id.my_collection).performClick();
		// Row 0 is the newest favourite, merchant 203 with mertype "2", so it opens
		// ChnMchntNormalActivity with its id and name.
		click(list, 0);
		Intent chain = shadowOf(more).getNextStartedActivity();
		assertEquals(ChnMchntNormalActivity.class.getName(), chain.getComponent().getClassName());
		assertEquals("203", chain.getStringExtra("merId"));
		assertEquals("慢时光咖啡", chain.getStringExtra("merName"));
		// Row 1 (mertype "0") first runs a request behind a wait dialog; once myDialog is null the
		// detail intent has been started.
		click(list, 1);
		TestSupport.waitFor(() -> more.myDialog == null);
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("merId"));
	}

	/** A favourite row whose coupon count is padded with spaces or empty. */
	@Test
	public void favouriteRowReadsPaddedOrEmptyCouponCount() {
		// A bare Activity only provides the inflater the unit needs.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		myFavourItemUnit unit = new myFavourItemUnit(a);
		unit.setMertype("3");
		// A coupon count padded with a space (" 2") hides the download button, and an empty count
		// shows it.
		unit.setHaveMore(" 2");
		assertEquals(View.GONE, unit.createLayout(a.getLayoutInflater()).findViewById(R.id.downloadCoupons).getVisibility());
		unit.setHaveMore("");
		assertEquals(View.VISIBLE, unit.createLayout(a.getLayoutInflater()).findViewById(R.id.downloadCoupons).getVisibility());
	}

	/** MyFavourActivity, from the city grid's bottom bar (button g). */
	@Test
	public void cityGridFavouritesEditDeleteAndOpen() {
		favourite("101", "蜀香川菜馆", "501", "0");
		favourite("102", "老北京涮肉坊", "503", "0");
		// The grid is built from the intent the Shanghai splash (code "2") starts.
		MyMainActivity grid = Robolectric.buildActivity(MyMainActivity.class, splash("上海", "2")).setup().get();
		// Volume keys reach the system (every key was consumed).
		assertFalse(grid.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		grid.findViewById(R.id.g).performClick();
		Intent in = shadowOf(grid).getNextStartedActivity();
		assertEquals(MyFavourActivity.class.getName(), in.getComponent().getClassName());
		// The intent button g started is used to build MyFavourActivity.
		MyFavourActivity fav = Robolectric.buildActivity(MyFavourActivity.class, in).setup().get();
		DrawList list = (DrawList) fav.findViewById(R.id.ljw_myfavour_List);
		assertEquals(List.of("老北京涮肉坊", "蜀香川菜馆"), names(list));

		// Same edit, tick and delete sequence as the 更多 list, with this screen's own button ids;
		// row 0 is the newest favourite.
		fav.findViewById(R.id.ljw_edit_title_right_edit).performClick();
		tick(list, 0);
		fav.findViewById(R.id.ljw_edit_title_right_delete).performClick();
		assertEquals(List.of("蜀香川菜馆"), names(list));
		assertEquals(1, rows(DBHelper.getInstance(app).getConnection()));

		// The remaining row opens LjwDetailActivity after its request, with "from" set to "收藏".
		click(list, 0);
		TestSupport.waitFor(() -> fav.myDialog == null);
		Intent detail = shadowOf(fav).getNextStartedActivity();
		assertEquals(LjwDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("merId"));
		assertEquals("收藏", detail.getStringExtra("from"));
	}

	/** The wait dialog stayed open after a time-out. */
	@Test
	public void cityGridFavouritesTimeOutClosesWaitDialog() {
		favourite("101", "蜀香川菜馆", "501", "0");
		// Built with no intent at all.
		MyFavourActivity fav = Robolectric.buildActivity(MyFavourActivity.class).setup().get();
		// The request never leaves: only the task's 60 s timer runs.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		click((DrawList) fav.findViewById(R.id.ljw_myfavour_List), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Idling 61 seconds passes the 60-second limit, after which the wait dialog must be
		// closed.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Without the tab host, every screen returning to 更多 crashed it (Coupons.setChange). */
	@Test
	public void cityGridMoreSurvivesTheCityPicker() {
		// Coupons.tab_Host is static; it is cleared before the grid path is tried.
		Coupons.tab_Host = null; // as in a process that never opened the tab host
		MyMainActivity grid = Robolectric.buildActivity(MyMainActivity.class, splash("上海", "2")).setup().get();
		grid.findViewById(R.id.h).performClick();
		// Button h starts MeroActivity, which is built here from that intent.
		MeroActivity more = Robolectric.buildActivity(MeroActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.my_city_change).performClick();
		// The city picker answers RESULT_CANCELED with no data, and 更多 must still not be
		// finishing.
		shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertFalse(more.isFinishing());
	}

	@Test
	public void menuOpensItsScreens() {
		MeroActivity more = more();
		// Parallel arrays: the entry at index i must start the screen at index i.
		int[] entries = { R.id.my_about, R.id.my_yingyong_share, R.id.system_setting_layout, R.id.my_share };
		Class<?>[] screens = { AboutActivity.class, TuiJianActivity.class, SysettingActivity.class,
				WeiboShareSetActivity.class };
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own click started.
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		more.findViewById(R.id.my_feedback).performClick();
		// Feedback starts no activity; it is checked by a log line under the "UMFeedbackService"
		// tag.
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").stream().anyMatch(l -> l.msg.equals("openUmengFeedbackSDK")));

		more.findViewById(R.id.my_help).performClick();
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals("帮助", shadowOf(help).getTitle().toString());
	}

	@Test
	public void aboutShowsVersionAndGoesBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label shown by the About screen.
		assertEquals("版本：2.57", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_title_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void webPagesOfRecommendAndFreeTab() {
		TuiJianActivity tj = Robolectric.buildActivity(TuiJianActivity.class).setup().get();
		// The recommend screen's WebView must have loaded this address.
		assertEquals("http://hz.coupons.example/android/",
				shadowOf((WebView) tj.findViewById(R.id.newlott_web)).getLastLoadedUrl());
		// Tab index 3 holds newLotteryActivity, whose WebView loads the lottery page.
		android.app.Activity free = tab(3);
		assertEquals(newLotteryActivity.class, free.getClass());
		assertEquals("http://hz.coupons.example/lottery/",
				shadowOf((WebView) free.findViewById(R.id.newlott_web)).getLastLoadedUrl());
	}

	@Test
	public void locationSettingIsSaved() {
		SysettingActivity s = Robolectric.buildActivity(SysettingActivity.class).setup().get();
		// With nothing saved, the default location option is checked.
		assertTrue(((RadioButton) s.findViewById(R.id.defaultLoc)).isChecked());
		s.findViewById(R.id.outerLoc).performClick();
		// Choosing the other option stores location type 2, which a new instance reads back and
		// shows checked.
		assertEquals(2, Share.getLocTypeFromLocInfo(app));
		s = Robolectric.buildActivity(SysettingActivity.class).setup().get();
		assertTrue(((RadioButton) s.findViewById(R.id.outerLoc)).isChecked());
		assertFalse(((RadioButton) s.findViewById(R.id.defaultLoc)).isChecked());
		s.findViewById(R.id.sys_setting_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void cityChangeOpensPickerUnlessRefused() {
		MeroActivity more = more();
		// After the Beijing tab host is set up, allCityPower is "1", so the picker opens with
		// "北京市".
		assertEquals("1", BundleFlags.allCityPower);
		more.findViewById(R.id.my_city_change).performClick();
		Intent picker = shadowOf(more).getNextStartedActivity();
		assertEquals(CitySearchActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("北京市", picker.getStringExtra("cityName"));

		// With "0" no screen is started and the noAllCity string is shown as a toast.
		BundleFlags.allCityPower = "0";
		more.findViewById(R.id.my_city_change).performClick();
		assertNull(shadowOf(more).getNextStartedActivity());
		assertEquals(app.getString(R.string.noAllCity), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uninstallReportsAndAsksTheSystem() {
		MeroActivity more = more();
		more.findViewById(R.id.my_uninstens).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定 卸载掌上优惠?", ((TextView) ask.findViewById(R.id.merchant_info_detail)).getText().toString());
		// Confirming posts the uninstall step, so the looper is idled before the started intent is
		// read.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent delete = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.pelmetro.Coupons", delete.getDataString());
		// The report to the server is checked by polling the "net" log for the Uninstall command.
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("net").stream().anyMatch(l -> l.msg.contains("cmd=\"Uninstall\"")));
	}
}
