/*
 * Exercises the chain-merchant screens under Robolectric against the test server. These cover the
 * chain list and the two kinds of chain: ChnMchntNonNormalActivity shows coupon rows and
 * ChnMchntNormalActivity shows coupon pictures. Also covered are the coupon detail, gallery, image
 * switcher and map, and the ways in from the city grid, search, favourites and history. Screens
 * are followed one Intent at a time: a click queues an Intent, open() checks its target and builds
 * that activity, and openAfterReply first waits when the Intent only comes after a server reply.
 * Some tests pass hand-made XML through XML2Bean straight into a screen's listener, and one holds
 * back an AsyncTask so that a page request times out.
 */
package com.pelmetro.Coupons.chainmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapView;
import com.mp.utils.Constants;
import com.mp.utils.XML2Bean;
import com.mp.vo.GetMerchDetailVO;
import com.pelmetro.Coupons.MeroActivity;
import com.pelmetro.Coupons.MyFavourActivity;
import com.pelmetro.Coupons.MyMainActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.SearchResultActivity;
import com.pelmetro.Coupons.TestSupport;
import com.pelmetro.db.DBHelper;
import com.pelmetro.db.Share;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.pelmetro.framework.unit.myFavourItemUnit;
import com.pelmetro.global.DownUtil;
import com.widget.gallery.CoupGalleryFlow;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The chain merchants' screens, from the home page's 快餐连锁 and the other ways in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChainTest {

	/**
	 * A temporary directory that JUnit creates and deletes for each test; it serves as the
	 * gallery's photo storage.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@Before
	public void server() {
		TestSupport.startServer();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the Intent the screen sent, which must be for type. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Takes the next Intent off the shared queue; if nothing was started, getComponent on null
		// throws instead of the assertion failing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Waits for the screen to send an Intent (after a server reply) and follows it. */
	private static <T extends Activity> T openAfterReply(Activity from, Class<T> type) {
		// peek leaves the Intent in the queue so that open() can take it.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(from, type);
	}

	private static View row(DrawList list, int position) {
		// A new row view that is not attached to the list, so performClick on it reaches only the
		// click listeners the adapter set on it.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touch(View target, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// When fromX equals toX there is no move event, so the target sees a tap rather than a
		// drag.
		if (fromX != toX) {
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** The chain list as NewShouye opens it from its 快餐连锁 row, loaded. */
	private static ChnMchntListActivity chainList() {
		ChnMchntListActivity chains = start(ChnMchntListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChnMchntListActivity.class));
		DrawList list = (DrawList) chains.findViewById(R.id.myList);
		// Waits until the first unit is a chain row and not a loading row.
		TestSupport.waitFor(() -> list.getCount() > 0 && list.getUnit(0) instanceof ChnMchntItemUnit);
		return chains;
	}

	/** A chain of the list, tapped, with its first page of coupons loaded. */
	private static <T extends Activity> T chain(int position, Class<T> type, int listId, int rows) {
		ChnMchntListActivity chains = chainList();
		row((DrawList) chains.findViewById(R.id.myList), position).performClick();
		T chain = open(chains, type);
		DrawList list = (DrawList) chain.findViewById(listId);
		// rows is the exact count expected after the first page, counting the loading row if one
		// is shown.
		TestSupport.waitFor(() -> list.getCount() == rows);
		return chain;
	}

	/** 好味炸鸡 (mertype 1, nine coupons): eight rows and the loading row. */
	private static ChnMchntNonNormalActivity downloadableChain() {
		return chain(0, ChnMchntNonNormalActivity.class, R.id.chnormalcoupdownlist, 9);
	}

	@Test
	public void chainListShowsTheChains() {
		DrawList list = (DrawList) chainList().findViewById(R.id.myList);
		// Four chains in the list, with 好味炸鸡 first and 清新美妆 last.
		assertEquals(4, list.getCount());
		assertEquals("好味炸鸡", text(row(list, 0), R.id.chain_merchant_name));
		assertEquals("清新美妆", text(row(list, 3), R.id.chain_merchant_name));
	}

	/** The other ways to a chain: the city grid's logos, search results and favourites. */
	@Test
	public void gridSearchAndFavouritesOpenChains() {
		Context app = RuntimeEnvironment.getApplication();
		Share.saveCityName(app, "上海");
		Share.saveCityCode(app, "2");
		MyMainActivity grid = start(MyMainActivity.class, new Intent(app, MyMainActivity.class));
		GridView logos = (GridView) grid.findViewById(R.id.chain_gridView);
		// 上海 has three chain logos; position 0 is 好味炸鸡.
		TestSupport.waitFor(() -> logos.getAdapter().getCount() == 3);
		logos.performItemClick(logos.getAdapter().getView(0, null, logos), 0, 0);
		ChnMchntNonNormalActivity fromGrid = open(grid, ChnMchntNonNormalActivity.class);
		// Opened from the grid, the chain screen shows its tab bar.
		assertEquals(View.VISIBLE, fromGrid.findViewById(R.id.tabs).getVisibility());
		DrawList coupons = (DrawList) fromGrid.findViewById(R.id.chnormalcoupdownlist);
		// Nine rows, as in downloadableChain: eight coupons and the loading row.
		TestSupport.waitFor(() -> coupons.getCount() == 9);

		Intent search = new Intent(app, SearchResultActivity.class);
		search.putExtra("search", "咖啡");
		SearchResultActivity results = start(SearchResultActivity.class, search);
		DrawList found = (DrawList) results.findViewById(R.id.myList);
		TestSupport.waitFor(() -> found.getCount() == 1 && found.getUnit(0) instanceof SearchItemUnit);
		found.performItemClick(row(found, 0), 0, 0);
		// The search for 咖啡 finds one merchant, which is a normal chain with three coupons.
		assertNormalChain(open(results, ChnMchntNormalActivity.class), "慢时光咖啡优惠券(3张)");

		// what a detail screen's 收藏 stores for a coupon of 清新美妆 (mertype 2)
		String request = "<favour cmd=\"GetCouponDetail\" version=\"" + Constants.ljw_appversion
				+ "\" ><user PhoneNo=\"\" IMEI=\"\"/><coupon couponID =\"631\" /></favour>";
		// requestObject with code 33 returns the parsed detail reply directly, and its merchant is
		// stored as the only favourite.
		DBHelper.getInstance(app).insertConnection(((GetMerchDetailVO) DownUtil.requestObject(33, request)).getMerchant());
		MyFavourActivity favourites = start(MyFavourActivity.class, new Intent(app, MyFavourActivity.class));
		DrawList saved = (DrawList) favourites.findViewById(R.id.ljw_myfavour_List);
		// Row 0 is the favourite just stored.
		saved.performItemClick(row(saved, 0), 0, 0);
		assertNormalChain(open(favourites, ChnMchntNormalActivity.class), "清新美妆优惠券(1张)");
	}

	private static void assertNormalChain(ChnMchntNormalActivity chain, String title) {
		DrawList list = (DrawList) chain.findViewById(R.id.myList);
		TestSupport.waitFor(() -> list.getCount() > 0);
		// The title is looked up from the window's decor view.
		assertEquals(title, text(chain.getWindow().getDecorView(), R.id.search_jer_title));
	}

	/** mertype 2: coupon pictures two to a row; a tap opens the switcher at that coupon, with its SMS share. */
	@Test
	public void normalChainShowsCouponsAndSwitcher() {
		// Position 2 is 慢时光咖啡: three coupons at two to a row make 2 rows.
		ChnMchntNormalActivity chain = chain(2, ChnMchntNormalActivity.class, R.id.myList, 2);
		assertEquals("慢时光咖啡优惠券(3张)", text(chain.getWindow().getDecorView(), R.id.search_jer_title));
		View pair = row((DrawList) chain.findViewById(R.id.myList), 0);
		assertEquals("拿铁第二杯半价", text(pair, R.id.couponitem1));
		assertEquals("蛋糕9折", text(pair, R.id.couponitem2));
		// The second picture of the first row is 蛋糕9折, so the switcher opens at that coupon.
		pair.findViewById(R.id.couponImg2).performClick();
		ChainManyImgSwithActivity switcher = open(chain, ChainManyImgSwithActivity.class);
		View screen = switcher.getWindow().getDecorView();
		assertEquals("蛋糕9折", text(screen, R.id.title_couponitem));
		switcher.findViewById(R.id.chain_coup_share).performClick();
		Intent sms = shadowOf(switcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the merchant name followed by the coupon text.
		assertEquals("慢时光咖啡蛋糕9折", sms.getStringExtra("sms_body"));
		// A swipe from x 300 to 100 moves the switcher to 早间咖啡10元.
		touch(screen, 300, 100, 200);
		assertEquals("早间咖啡10元", text(screen, R.id.title_couponitem));
	}

	/** mertype 1: coupon rows; a row opens the sub-merchant detail, whose photo opens the gallery. */
	@Test
	public void downloadableChainOpensDetailAndGallery() {
		// The device's SD card, where the gallery keeps its photos.
		Constants.TMP_PATH = sdcard.getRoot().getPath() + "/";
		// The first row is coupon 601, 鸡腿堡套餐18元.
		ChnMchntNonNormalActivity chain = downloadableChain();
		assertEquals("好味炸鸡优惠券(9张)", text(chain.getWindow().getDecorView(), R.id.search_jer_title));
		View coupon = row((DrawList) chain.findViewById(R.id.chnormalcoupdownlist), 0);
		assertEquals("鸡腿堡套餐18元", text(coupon, R.id.coupon_desc));
		coupon.performClick();
		// The detail opens only after the coupon's detail reply, hence the wait.
		NonCouSubMerDetail detail = openAfterReply(chain, NonCouSubMerDetail.class);
		assertEquals("601", detail.getIntent().getStringExtra("couponId"));
		assertEquals("好味炸鸡", text(detail.getWindow().getDecorView(), R.id.merName_Nogm));
		LinearLayout photos = (LinearLayout) detail.findViewById(R.id.photoview_Nogm);
		// This coupon has one photo.
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.icon).performClick();
		CoupGalleryFlowActivity gallery = open(detail, CoupGalleryFlowActivity.class);
		assertEquals("好味炸鸡", text(gallery.getWindow().getDecorView(), R.id.imggallerflow_title));
		CoupGalleryFlow flow = (CoupGalleryFlow) gallery.findViewById(R.id.gallery);
		// The gallery's adapter is set once its data arrives, so the poll checks for null before
		// reading the count.
		TestSupport.waitFor(() -> flow.getAdapter() != null && flow.getAdapter().getCount() == 1);
		// The photo loads (the first download's callback never ran).
		TestSupport.waitFor(() -> shadowOf(((ImageView) flow.getAdapter().getView(0, null, flow)).getDrawable())
				.getCreatedFromResId() != R.drawable.detail_big_img);
		// back while a queued download task has still to run (it read the list that back had emptied)
		gallery.findViewById(R.id.coup_gallery_follow_title_left).performClick();
		// MyThread(0) runs directly on the test thread after back; the test expects it to return
		// without throwing and the gallery to be finishing.
		gallery.new MyThread(0).run();
		assertTrue(gallery.isFinishing());
	}

	/** A switcher opened without the image list shows the tapped image (it crashed). */
	@Test
	public void switcherWithoutImageListShowsTheTappedImage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChainManyImgSwithActivity.class);
		// Only imgurl and couponitem are passed; there is no image-list extra.
		intent.putExtra("imgurl", "coupon/622b.png");
		intent.putExtra("couponitem", "蛋糕9折");
		ChainManyImgSwithActivity switcher = start(ChainManyImgSwithActivity.class, intent);
		assertEquals("蛋糕9折", text(switcher.getWindow().getDecorView(), R.id.title_couponitem));
	}

	/** A reply's bytes, for the app's parsers; one cut short leaves the favour and coupons it never closed null. */
	static InputStream reply(String reply) {
		// Encoded as UTF-8 so the Chinese text in a reply reaches the parser intact.
		return new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
	}

	/** A name padded with spaces gives the downloadable chain its title; a reply cut short leaves the normal chain empty (both crashed). */
	@Test
	public void paddedNameAndReplyCutShort() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChnMchntNonNormalActivity.class);
		intent.putExtra("merId", "201");
		intent.putExtra("merName", "  好味鸡  ");
		ChnMchntNonNormalActivity down = start(ChnMchntNonNormalActivity.class, intent);
		// The padded name is trimmed: "  好味鸡  " becomes a title starting "好味鸡优惠券".
		assertTrue(text(down.getWindow().getDecorView(), R.id.search_jer_title).startsWith("好味鸡优惠券"));

		intent = new Intent(RuntimeEnvironment.getApplication(), ChnMchntNormalActivity.class);
		intent.putExtra("merId", "203");
		intent.putExtra("merName", "慢时光咖啡");
		ChnMchntNormalActivity chain = start(ChnMchntNormalActivity.class, intent);
		// Calls the listener as the web task would, with code 40 and a parsed reply that stops
		// inside its first coupon element.
		chain.new MyWebTaskListener().onTaskComplete(40,
				XML2Bean.XML2QryNormalCoupListVO(reply("<favour res=\"0\" recordCount=\"3\"><coupons><coupon couponID=\"621\"")));
		// The wait view is hidden even though the parsed reply is incomplete.
		assertEquals(View.GONE, chain.findViewById(R.id.progressWaitView).getVisibility());
	}

	/** The chain's map shows its branches; a marker shows the branch's name; the list shows them all. */
	@Test
	public void chainMapAndBranchList() {
		ChnMchntNonNormalActivity chain = downloadableChain();
		chain.findViewById(R.id.chain_coup_down_map).performClick();
		ChainMap2Activity map = open(chain, ChainMap2Activity.class);
		View screen = map.getWindow().getDecorView();
		assertEquals("好味炸鸡", text(screen, R.id.title_mername));
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// The branches arrive in one overlay.
		TestSupport.waitFor(() -> mapView.getOverlays().size() == 1);
		ItemizedOverlay<?> branches = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// The chain has three branches.
		assertEquals(3, branches.size());
		GeoPoint at = branches.getItem(0).getPoint();
		// Centres the map on the first branch, converts its point to screen pixels and taps there;
		// touch with equal x values sends only down and up.
		mapView.getController().animateTo(at);
		Point p = mapView.getProjection().toPixels(at, null);
		touch(mapView, p.x, p.x, p.y);
		// The tapped marker shows the branch name.
		assertEquals("好味炸鸡国贸店", text(screen, R.id.tv));
		map.findViewById(R.id.tranList).performClick();
		DrawList rows = (DrawList) open(map, ChainMapListActivity.class).findViewById(R.id.myList);
		assertEquals(3, rows.getCount());
		// Row 1 is the 中关村 branch, with its address text.
		assertEquals("地址：海淀区中关村大街15号", text(row(rows, 1), R.id.merchantaddr));
	}

	private static ChainMap2Activity map() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChainMap2Activity.class);
		// Only merName is passed, with no merchant id.
		intent.putExtra("merName", "好味炸鸡");
		return start(ChainMap2Activity.class, intent);
	}

	/** Closing the map shows its dialog for two seconds without holding the screen (the UI thread slept); a reply without branches lists none (it crashed). */
	@Test
	public void mapClosesAfterItsDialogAndListsNoBranches() {
		ChainMap2Activity map = map();
		// the stand-in refuses the map of no merchant; then a reply without its branch list
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
		// Code 65 with a reply that has no branch list; afterwards the list button shows a toast
		// instead of opening a screen.
		map.onTaskComplete(65, XML2Bean.XML2MapRequest(reply("<favour res=\"0\" recordCount=\"0\"/>")));
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.tranList).performClick();
		assertEquals("抱歉,没有相关优惠信息.", ShadowToast.getTextOfLatestToast());

		// The back button and the back key both show the closing dialog; neither screen finishes
		// until 2000 ms of simulated time have passed, so the close is a delayed post on the
		// looper.
		map.findViewById(R.id.chain_map_back).performClick();
		ChainMap2Activity keyed = map();
		// onKeyDown returning true means the screen handled the back key itself.
		assertTrue(keyed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(map.isFinishing() || keyed.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(map.isFinishing() && keyed.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The normal chain's map button (shown for 麦当劳 only) hands the chain's name to the map (it sent a field never set). */
	@Test
	public void normalChainMapShowsChainName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChnMchntNormalActivity.class);
		intent.putExtra("merId", "203");
		intent.putExtra("merName", "麦当劳");
		ChnMchntNormalActivity chain = start(ChnMchntNormalActivity.class, intent);
		// The map button for 麦当劳 opens the map titled with the chain's name.
		chain.findViewById(R.id.chnmer_map).performClick();
		assertEquals("麦当劳", text(open(chain, ChainMap2Activity.class).getWindow().getDecorView(), R.id.title_mername));
	}

	private static void scrollToEnd(DrawList list) {
		// Selecting the last position, the loading row, asks for the next page; 100 ms lets the
		// scroll handling run.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A page that times out is asked for again when the list is scrolled to its loading row (paging stopped). */
	@Test
	public void failedPageIsRequestedAgain() {
		ChnMchntNonNormalActivity chain = downloadableChain();
		DrawList list = (DrawList) chain.findViewById(R.id.chnormalcoupdownlist);
		// Unit 8 is the loading row after the eight coupons of the first page.
		assertTrue(list.getUnit(8) instanceof SearchProgressUnit);
		// the next page's request is held until it times out; the requests after it go out
		List<Runnable> held = new ArrayList<Runnable>();
		// The first task submitted is held and never run; every later one goes to the real pool,
		// so only the first page request hangs.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (held.isEmpty()) {
				held.add(task);
			} else {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
			}
		});
		scrollToEnd(list);
		// Exactly one request was held back.
		assertEquals(1, held.size());
		// 61 s of simulated time passes the request's timeout, after which the loading error view
		// is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, chain.findViewById(R.id.loadingExceptionView).getVisibility());
		// Scrolling again sends a new request, which passes through because held is no longer
		// empty.
		scrollToEnd(list);
		TestSupport.waitFor(() -> list.getUnit(list.getCount() - 1) instanceof NonNormalCoupItemUnit);
		// The page has arrived: 9 coupons in all and no loading row left.
		assertEquals(9, list.getCount());
	}

	/** The detail's download, with a phone number typed in: the toast it ends with. */
	private static String download(NonCouSubMerDetail detail) {
		// The toast count is taken before the click, so the wait sees a new toast rather than an
		// earlier one.
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.downloadButton_Nogm).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("13800138000");
		// The dialog's view is the phone-number EditText; confirming sends the download request.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the list's row of the coupon and follows the detail it opens after the server's reply. */
	private static NonCouSubMerDetail detailOf(Activity from, DrawList list, String couponId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object unit = list.getUnit(i);
			// Search and history rows are SearchItemUnit and favourite rows are myFavourItemUnit;
			// any other unit type throws ClassCastException here.
			if (couponId.equals(unit instanceof SearchItemUnit ? ((SearchItemUnit) unit).getCouponId()
					: ((myFavourItemUnit) unit).getCouponId())) {
				// The position and the id are both i.
				list.performItemClick(row(list, i), i, i);
				break;
			}
		}
		// If no row matched, nothing is started and the wait fails after 20 s.
		return openAfterReply(from, NonCouSubMerDetail.class);
	}

	/** Favourites and history open the detail with the coupon it downloads (they sent merId, read as couponId: "没有优惠券"). */
	@Test
	public void favouriteAndHistoryDetailDownloadItsCoupon() {
		ChnMchntNonNormalActivity chain = downloadableChain();
		row((DrawList) chain.findViewById(R.id.chnormalcoupdownlist), 0).performClick();
		NonCouSubMerDetail seen = openAfterReply(chain, NonCouSubMerDetail.class);
		String sent = "下载成功，稍后您将收到优惠券短信。";
		assertEquals(sent, download(seen));
		// The bookmark is ticked only if it is not ticked already, so the coupon ends up in
		// favourites whatever state the detail started in.
		if (!((CheckBox) seen.findViewById(R.id.bookmark_Nogm)).isChecked()) {
			seen.findViewById(R.id.bookmark_Nogm).performClick();
		}
		Context app = RuntimeEnvironment.getApplication();
		MyFavourActivity favourites = start(MyFavourActivity.class, new Intent(app, MyFavourActivity.class));
		// The favourite row for coupon 601 must download the same coupon.
		assertEquals(sent, download(detailOf(favourites, (DrawList) favourites.findViewById(R.id.ljw_myfavour_List), "601")));
		MeroActivity more = start(MeroActivity.class, new Intent(app, MeroActivity.class));
		// Opens the recently viewed list inside the same screen's my_more_List.
		more.findViewById(R.id.my_recentlyviewed).performClick();
		assertEquals(sent, download(detailOf(more, (DrawList) more.findViewById(R.id.my_more_List), "601")));
	}
}
