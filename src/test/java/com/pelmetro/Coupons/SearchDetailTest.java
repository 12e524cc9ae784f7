/*
 * Robolectric tests that drive the search screen and the screens it leads to against the test
 * server started by TestSupport.startServer. `search` starts SearchResultActivity with a keyword
 * and waits for a given row count. `tapMerchant` clicks the row holding a merchant id and returns
 * the Intent that screen started. The tests then start that Intent's activity themselves to go on
 * to the detail, photo and feedback screens. Process-wide state is reset in setUp and tearDown so
 * no test sees another's leftovers: the image cache, DBHelper's single database,
 * Constants.TMP_PATH and picServer, the "server.drop" property and the AsyncTask executor
 * override. Several tests read the detail data a row tap leaves in DataHolder.mHolder under
 * "detailData", so a row must be tapped before a detail screen is started directly.
 */
package com.pelmetro.Coupons;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.bean.ImageMessage;
import com.mp.utils.Constants;
import com.mp.vo.GetMerchDetailVO;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNonNormalActivity;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.Coupons.chainmerchant.NonCouSubMerDetail;
import com.pelmetro.db.DBHelper;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.pelmetro.framework.unit.haveMoreUnit;
import com.pelmetro.img.MyImageSwitcher;
import com.pelmetro.img.ThreadPoolFactory;
import com.pelmetro.img.WebImageView;
import com.pelmetro.weibo.activity.WeiboShareForDetail;
import com.pelmetro.weibo.bean.BitmapPre;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Search (from the home search box), the merchant's other coupons, the coupon detail, photos, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailTest {

	/**
	 * Fresh folder per test, used as the image directory (Constants.TMP_PATH) and for the views'
	 * cache files; JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read when each test instance is built, before any test changes them, so tearDown can put the
	 * static Constants fields back.
	 */
	private final String tmpPath = Constants.TMP_PATH;
	private final String picServer = Constants.picServer;

	@Before
	public void setUp() throws Exception {
		// Clearing the in-memory image cache makes every wait on an image's width see a real load,
		// not a bitmap left by an earlier test.
		TestSupport.startServer();
		IshangAppLaction.getImageCache().clear();
		// DBHelper keeps one database per process; each test starts with an empty one.
		Field f = DBHelper.class.getDeclaredField("adapterInstance");
		// The field is private static, so reflection is the only way to reset it; null is written
		// into the static slot.
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		// Without this, the server would keep leaving the named request unanswered in the tests
		// that follow.
		System.clearProperty("server.drop");
		Constants.TMP_PATH = tmpPath;
		Constants.picServer = picServer;
		// Null puts Robolectric's own AsyncTask executor back after tests that collected tasks in
		// a list.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume and makes the activity visible before it is
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Polls because a tap may start the next screen only after a server answer.
	 * getNextStartedActivity removes the Intent it returns, so each started Intent is handed out
	 * once. The one-slot array lets the lambda store it.
	 */
	private static Intent next(Activity from) {
		Intent[] in = new Intent[1];
		TestSupport.waitFor(() -> (in[0] = shadowOf(from).getNextStartedActivity()) != null);
		return in[0];
	}

	/** The search screen with the Intent the home search button sends. */
	private SearchResultActivity search(String key, int rows) {
		SearchResultActivity s = start(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putExtra("search", key));
		DrawList list = (DrawList) s.findViewById(R.id.myList);
		// Both checks are needed: the count alone could match before the result rows arrive, and
		// the type check needs row 0 to be a result row.
		TestSupport.waitFor(() -> list.getCount() == rows && list.getUnit(0) instanceof SearchItemUnit);
		return s;
	}

	private static void tap(DrawList list, int position) {
		// The row view is built through the adapter instead of taken from the screen, so rows
		// outside the visible area can be tapped too; the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent tapMerchant(SearchResultActivity s, String merchantId) {
		DrawList list = (DrawList) s.findViewById(R.id.myList);
		// Linear scan: the first row with that merchant id is tapped; if no row has it, an
		// AssertionError naming the id is thrown.
		for (int i = 0; i < list.getCount(); i++) {
			if (merchantId.equals(((SearchItemUnit) list.getUnit(i)).merchantID)) {
				tap(list, i);
				return next(s);
			}
		}
		throw new AssertionError("no row for " + merchantId);
	}

	private DetailActivity detail(String merchantId) {
		// The "朝阳" search is expected to give 6 rows, which include every merchant id these tests
		// tap.
		Intent in = tapMerchant(search("朝阳", 6), merchantId);
		assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
		return start(DetailActivity.class, in);
	}

	/** The download dialog of the detail: types the number and presses OK. */
	private static void download(Activity detail, int buttonId, String phone) {
		// The button opens an AlertDialog whose view is the phone EditText. Idling the main looper
		// lets the OK handler and any toast it posts run before the caller checks. A server answer
		// can still come later, which is why callers use waitForToast for it.
		detail.findViewById(buttonId).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(phone);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void waitForToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean hasCoupon(Cursor c, String couponId) {
		// ORs over every row instead of returning early, so the cursor is read to its end before
		// it is closed; an empty cursor gives false.
		boolean found = false;
		while (c.moveToNext()) {
			found |= couponId.equals(c.getString(c.getColumnIndex("couponId")));
		}
		c.close();
		return found;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void keywordSearchPagesAsTheListScrolls() {
		// With "区" the list holds 8 result rows plus a progress row at position 8.
		SearchResultActivity s = search("区", 9);
		DrawList list = (DrawList) s.findViewById(R.id.myList);
		assertTrue(list.getUnit(8) instanceof SearchProgressUnit);
		// Selecting the progress row asks for the next page. 15 rows with a result row last means
		// 7 more results replaced it and no new progress row followed.
		list.setSelection(8);
		TestSupport.waitFor(() -> list.getCount() == 15);
		assertTrue(list.getUnit(14) instanceof SearchItemUnit);
	}

	@Test
	public void emptyKeywordShowsRecommendedMerchants() {
		SearchResultActivity s = search("", 5);
		// The empty keyword shows search_jer_layout, and the 5 rows are the ones the server
		// returns for an empty search.
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_jer_layout).getVisibility());
		DrawList list = (DrawList) s.findViewById(R.id.myList);
		assertEquals("蜀香川菜馆", ((SearchItemUnit) list.getUnit(0)).merchantName);
		assertEquals("慢时光咖啡", ((SearchItemUnit) list.getUnit(4)).merchantName);
	}

	@Test
	public void rowsOpenChainScreensOtherCouponsOrDetail() {
		SearchResultActivity s = search("朝阳", 6);
		// Chain merchants 201 and 203 open the two chain screens, and the merchant id travels as
		// "merId".
		Intent in = tapMerchant(s, "201");
		assertEquals(ChnMchntNonNormalActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("201", in.getStringExtra("merId"));
		assertEquals(ChnMchntNormalActivity.class.getName(), tapMerchant(s, "203").getComponent().getClassName());
		in = tapMerchant(s, "102");
		assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("老北京涮肉坊", ((GetMerchDetailVO) DataHolder.mHolder.get("detailData")).getMerchant().getMerchantName());

		in = tapMerchant(s, "101");
		// Merchant 101 opens the serchMoreActivity coupon list, titled with the merchant's name.
		assertEquals(serchMoreActivity.class.getName(), in.getComponent().getClassName());
		serchMoreActivity more = start(serchMoreActivity.class, in);
		assertEquals("蜀香川菜馆", text(more, R.id.search_hasmore_title));
		DrawList coupons = (DrawList) more.findViewById(R.id.myList);
		TestSupport.waitFor(() -> coupons.getCount() == 2);
		assertEquals("消费满100元减20元", ((haveMoreUnit) coupons.getUnit(1)).getCouponinfo());
		tap(coupons, 1);
		in = next(more);
		assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
		// (it sent no merchant id: the field was never set)
		assertEquals("101", in.getStringExtra("merId"));
		// The holder now holds the coupon of row 1, 502, as the detail's first coupon.
		assertEquals("502", ((GetMerchDetailVO) DataHolder.mHolder.get("detailData")).getCoupons().get(0).getCouponID());
	}

	@Test
	public void detailDownloadsFavouritesCallsMapsSharesAndRecordsHistory() {
		DetailActivity d = detail("102");
		assertEquals("老北京涮肉坊", text(d, R.id.merName));
		assertEquals("9折", text(d, R.id.priceview));
		// Just opening the detail records coupon 503 in the history table.
		assertTrue(hasCoupon(DBHelper.getInstance(app).getHistory(), "503"));

		download(d, R.id.downloadButton, "13800138000");
		waitForToast("下载成功，稍后您将收到优惠券短信。");
		download(d, R.id.downloadButton, "12345678901");
		// Read without waiting: the malformed number is refused at once, before any request, so
		// the latest toast is the refusal.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.bookmark).performClick();
		assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
		// The bookmark writes the coupon into the table read by getConnection.
		assertTrue(hasCoupon(DBHelper.getInstance(app).getConnection(), "503"));

		d.findViewById(R.id.bookButton).performClick();
		Intent dial = next(d);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The book button starts ACTION_DIAL with the merchant's phone number rather than placing
		// a call.
		assertEquals("tel:010-64161234", dial.getDataString());
		d.findViewById(R.id.mapButton).performClick();
		Intent map = next(d);
		assertEquals(MerchantMap.class.getName(), map.getComponent().getClassName());
		assertEquals("102", map.getStringExtra("merId"));
		// The map screen gets the merchant id and a two-value "gps" array.
		assertEquals(2, map.getDoubleArrayExtra("gps").length);
		d.findViewById(R.id.title_share).performClick();
		Intent share = next(d);
		assertEquals(WeiboShareForDetail.class.getName(), share.getComponent().getClassName());
		// The share text is the merchant's short name followed by the discount.
		assertEquals("老北京涮肉9折", share.getStringExtra("share_content"));
	}

	/** The favourites' detail (LjwDetailActivity), opened as the favourites list opens it. */
	@Test
	public void favouriteDetailShowsAndDownloads() {
		// The Intent from this tap is discarded; the tap is only there to fill the holder that
		// LjwDetailActivity reads.
		tapMerchant(search("朝阳", 6), "108");
		LjwDetailActivity d = start(LjwDetailActivity.class, new Intent(app, LjwDetailActivity.class)
				.putExtra("from", "收藏").putExtra("merId", "108"));
		assertEquals("悦享SPA", text(d, R.id.newdetail_bigmerName));
		assertTrue(hasCoupon(DBHelper.getInstance(app).getHistory(), "511"));
		download(d, R.id.downloadButton, "15900000000");
		waitForToast("下载成功，稍后您将收到优惠券短信。");
		d.findViewById(R.id.title_share).performClick();
		assertEquals("悦享SPA7.5折", next(d).getStringExtra("share_content"));
	}

	private static int width(ImageView v) {
		// Returns 0 for anything that is not a BitmapDrawable (the placeholder), so only a decoded
		// image yields a real width.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void photoViewersSwipeThroughTheCouponImages() {
		// Opens merchant 101's coupon list and then the detail of its first coupon, which has two
		// photos.
		serchMoreActivity more = start(serchMoreActivity.class, tapMerchant(search("朝阳", 6), "101"));
		TestSupport.waitFor(() -> ((DrawList) more.findViewById(R.id.myList)).getCount() == 2);
		tap((DrawList) more.findViewById(R.id.myList), 0);
		DetailActivity d = start(DetailActivity.class, next(more));
		ViewGroup photos = (ViewGroup) d.findViewById(R.id.photoview);
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.icon).performClick();
		Intent in = next(d);
		assertEquals(LjwImageViewGrally.class.getName(), in.getComponent().getClassName());

		// The Intent is sent through a Parcel so the viewer gets copies of the extras, as on a
		// device, and not the objects the detail put in.
		LjwImageViewGrally pager = start(LjwImageViewGrally.class, parcelled(in));
		ViewFlipper pages = (ViewFlipper) pager.findViewById(R.id.viewFlipper);
		// The stand-in's /uploads/ images are 96 px wide; the placeholder is not.
		TestSupport.waitFor(() -> width((ImageView) pages.getChildAt(0)) == 96);
		// A right-to-left drag from x=300 to x=50 moves the gallery on to item 1.
		swipe(pager, 300, 50);
		// (Robolectric selects a Gallery item at once, where a device does it on the next layout, so the
		// flipper's own page index is not checked here.)
		assertEquals(1, ((Gallery) pager.findViewById(R.id.gallery)).getSelectedItemPosition());
		TestSupport.waitFor(() -> width((ImageView) pages.getChildAt(1)) == 96);

		// The viewer writes its image files under TMP_PATH; tearDown puts the old path back.
		Constants.TMP_PATH = sdcard.getRoot().getPath() + "/";
		// The same parcelled extras, retargeted to the other viewer class.
		ImageViewGrally switcher = start(ImageViewGrally.class, parcelled(in).setClass(app, ImageViewGrally.class));
		Gallery thumbs = (Gallery) switcher.findViewById(R.id.gallery);
		for (int i = 0; i < 2; i++) {
			// The loop variable is copied because the lambda needs an effectively final value.
			int at = i;
			TestSupport.waitFor(() -> width((ImageView) thumbs.getAdapter().getView(at, null, thumbs)) == 96);
		}
		// (Robolectric's ViewSwitcher always hands setImageDrawable the same child, so the big image
		// is not checked here.)
		swipe(switcher, 300, 50);
		assertEquals(1, thumbs.getSelectedItemPosition());
	}

	/** The photo viewer (ImageViewGrally) of the given coupon images, its image folder the test's own. */
	private ImageViewGrally viewer(String... urls) {
		// Each call builds a fresh BitmapPre with one ImageMessage per URL, passed as the
		// "bitmapPre" extra.
		Constants.TMP_PATH = sdcard.getRoot().getPath() + "/";
		BitmapPre pre = new BitmapPre();
		pre.listDraw = new ArrayList<ImageMessage>();
		for (String url : urls) {
			ImageMessage m = new ImageMessage();
			m.setUrl(url);
			pre.listDraw.add(m);
		}
		return start(ImageViewGrally.class, new Intent(app, ImageViewGrally.class).putExtra("bitmapPre", pre));
	}

	/** Waits until the viewer's downloads (one at a time on the image pool) are done and handed to its screen. */
	private static void imagesLoaded(ImageViewGrally v) {
		// The test takes an empty listDraw to mean that the viewer has taken up every URL.
		// downloadsDone then waits out the last download and its delivery.
		TestSupport.waitFor(() -> v.pre.listDraw.isEmpty());
		downloadsDone();
	}

	/** Sets a web image view's URL as the screens do: its cache file, the URL, a placeholder. */
	private static void show(ImageView view, File file, String url) {
		// The two view types share no common setter, so the call is routed by runtime type; every
		// other view type is cast to MyImageSwitcher.
		if (view instanceof WebImageView) {
			((WebImageView) view).setImageUrl(file, url, R.drawable.detail_big_img);
		} else {
			((MyImageSwitcher) view).setImageUrl(file, url, R.drawable.detail_big_img);
		}
	}

	/** Waits until the image downloads begun so far are done (they run one at a time) and shown. */
	private static void downloadsDone() {
		boolean[] done = new boolean[1];
		// A marker task is queued on the same pool. Because the downloads run one at a time, it
		// can run only after those queued before it. Idling the main looper then delivers whatever
		// they posted.
		ThreadPoolFactory.getInstance().execute(() -> done[0] = true);
		TestSupport.waitFor(() -> done[0]);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void thePhotoViewerClosesWhileLoadingAndFetchesAFailedImageAgain() {
		// Back before the images come (it emptied half of the slots, and a late image crashed the screen).
		List<Runnable> held = new ArrayList<Runnable>();
		// Collecting AsyncTasks in a list keeps the viewer's loads from running until the screen
		// has been closed by Back.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ImageViewGrally closed = viewer("coupon/501b.png", "coupon/502b.png");
		closed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held tasks run only after the screen is gone, so their results arrive late. The
		// viewer must keep drawableGralley empty and not fail.
		held.forEach(Runnable::run);
		imagesLoaded(closed);
		assertEquals(0, closed.drawableGralley.size());

		// No network: the download fails (its empty file stayed and was taken as the image from then on).
		Constants.picServer = "http://api.coupons.example:1/uploads/";
		imagesLoaded(viewer("coupon/503b.png"));
		Constants.picServer = picServer;
		Gallery thumbs = (Gallery) viewer("coupon/503b.png").findViewById(R.id.gallery);
		TestSupport.waitFor(() -> width((ImageView) thumbs.getAdapter().getView(0, null, thumbs)) == 96);
	}

	/** A download that fails (here: the card's picture folder is not there) leaves the view loading its image later. */
	@Test
	public void imageLoadsAfterAFailedDownload() {
		// Mounted storage makes the views try to write their cache file. The first file sits in a
		// folder that does not exist, so that write fails.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://images.example:8080/uploads/coupon/501b.png";
		for (ImageView view : List.of(new WebImageView(a), new MyImageSwitcher(a))) {
			show(view, new File(sdcard.getRoot(), "missing/501b.png"), url);
			downloadsDone();
			// A second request with a writable file must still end in the 96-px image. The cache
			// is cleared per view type so the second type cannot take the first's bitmap from
			// memory.
			show(view, new File(sdcard.getRoot(), view.getClass().getSimpleName() + ".png"), url);
			TestSupport.waitFor(() -> width(view) == 96);
			IshangAppLaction.getImageCache().clear();
		}
	}

	/** A view given another URL while its download is under way keeps the later URL's image. */
	@Test
	public void reusedImageViewKeepsItsLatestImage() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String first = "http://images.example:8080/uploads/coupon/501b.png";
		String later = "http://images.example:8080/uploads/coupon/502b.png";
		for (ImageView view : List.of(new WebImageView(a), new MyImageSwitcher(a))) {
			// A new folder per view type, so the second type finds no file left by the first.
			File dir = sdcard.newFolder();
			show(view, new File(dir, "502b.png"), later);
			TestSupport.waitFor(() -> width(view) == 96);
			// The later URL's bitmap, kept to compare by identity after the switch.
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			// The first URL is replaced at once by the later one, so the first download finishes
			// for a view that no longer wants it.
			show(view, new File(dir, "501b.png"), first);
			show(view, new File(dir, "502b.png"), later);
			downloadsDone();
			// The same Bitmap instance shows that the first URL's late result did not replace the
			// view's image.
			assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
			IshangAppLaction.getImageCache().clear();
		}
	}

	/** The Intent as the next screen gets it on a device: its extras copied through a Parcel. */
	private static Intent parcelled(Intent in) {
		// Writes the Intent, rewinds to position 0 and reads a new Intent back from the same
		// bytes.
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	private static void swipe(Activity a, float from, float to) {
		// Down, move and up share one down time, 10 ms apart, at y=150. The move sits halfway so
		// the drag has a middle point.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 150, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 150, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 150, 0));
	}

	@Test
	public void feedbackIsSentAndEmptyFieldsAreRefused() {
		SearchResultActivity s = search("朝阳", 6);
		// The feedback button lives on the search screen and starts FeedBackActivity.
		s.findViewById(R.id.feedbackButton).performClick();
		FeedBackActivity f = start(FeedBackActivity.class, next(s));
		String[] refusals = { "请填写您的意见和建议", "请填写您的E-Mail", "请填写您的手机号" };
		int[] fields = { R.id.feedtext, R.id.emailtext, R.id.phonetext };
		String[] values = { "希望多些火锅店", "me@example.com", "13800138000" };
		// Each commit is refused for the first empty field, in the order text, e-mail, phone. That
		// field is then filled, so after the loop all three are set and the final commit reaches
		// the server.
		for (int i = 0; i < 3; i++) {
			f.findViewById(R.id.commit).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			((EditText) f.findViewById(fields[i])).setText(values[i]);
		}
		f.findViewById(R.id.commit).performClick();
		waitForToast("感谢您的反馈,我们收到后会第一时间处理..");
	}

	/** A page that fails (here: times out) shows the failure and is asked for again on the next scroll. */
	@Test
	public void failedPageIsRequestedAgain() {
		SearchResultActivity s = search("区", 9);
		DrawList list = (DrawList) s.findViewById(R.id.myList);
		List<Runnable> held = new ArrayList<Runnable>();
		// With tasks collected and never run, the page request made by the scroll cannot answer.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		list.setSelection(8);
		shadowOf(getMainLooper()).idle();
		// Exactly one task shows that the scroll asked for exactly one page.
		assertEquals(1, held.size());
		// Advancing the main looper clock by 61 s runs the screen's own timeout without waiting in
		// real time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, s.findViewById(R.id.loadingExceptionView).getVisibility());
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held task is dropped, never run. The second scroll must make a fresh request, which
		// fills the list and hides the error view.
		list.setSelection(8);
		TestSupport.waitFor(() -> list.getCount() == 15);
		assertEquals(View.GONE, s.findViewById(R.id.loadingExceptionView).getVisibility());
	}

	/** A list row that a filter leaves out when its name does not start with the filter text. */
	private static SearchItemUnit named(Activity a, String name) {
		// The anonymous subclass makes isFilter return true for a row to be left out: one whose
		// name does not start with the filter text.
		SearchItemUnit unit = new SearchItemUnit(a) {
			@Override
			protected boolean isFilter(CharSequence pre) {
				return !merchantName.startsWith(pre.toString());
			}
		};
		unit.setMerchantName(name);
		return unit;
	}

	private static void filter(DrawList list, String text) {
		boolean[] done = new boolean[1];
		// Filtering runs off the calling thread, and the completion callback is the only signal
		// that it has finished.
		list.getFilter().filter(text, count -> done[0] = true);
		TestSupport.waitFor(() -> done[0]);
	}

	/** A filtered list keeps the rows added to it for the next filter, and a null filter shows every row again. */
	@Test
	public void filteredListKeepsAddedRowsAndClears() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DrawList list = new DrawList(a);
		list.add(named(a, "蜀香川菜馆"));
		list.add(named(a, "慢时光咖啡"));
		filter(list, "蜀");
		// Added while "蜀" is active; the next "蜀" filter finding it shows the row went into the
		// full list, not only the filtered one.
		list.add(named(a, "蜀九香火锅"));
		filter(list, "蜀");
		assertEquals(List.of("蜀香川菜馆", "蜀九香火锅"), TestSupport.rows(list));
		// Null filter text brings back every row in insertion order.
		filter(list, null);
		assertEquals(List.of("蜀香川菜馆", "慢时光咖啡", "蜀九香火锅"), TestSupport.rows(list));
	}

	private static int shown(Activity a, String mertype, String haveMore, int id) {
		SearchItemUnit unit = new SearchItemUnit(a);
		unit.setMertype(mertype);
		unit.setHaveMore(haveMore);
		// The row's layout is built directly from the inflater, with no list around it, so its
		// visibility rules can be checked alone.
		return unit.createLayout(a.getLayoutInflater()).findViewById(id).getVisibility();
	}

	/** A row's coupon count as a server may send it: padded with spaces, or empty. */
	@Test
	public void rowsReadPaddedOrEmptyCouponCounts() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// For mertype "3" a count with a leading space (" 2") hides downloadCoupons and an empty
		// count shows it. For mertype "2" the padded count shows shangquan_more_img and an empty
		// one hides it.
		assertEquals(View.GONE, shown(a, "3", " 2", R.id.downloadCoupons));
		assertEquals(View.VISIBLE, shown(a, "3", "", R.id.downloadCoupons));
		assertEquals(View.VISIBLE, shown(a, "2", " 3", R.id.shangquan_more_img));
		assertEquals(View.GONE, shown(a, "2", "", R.id.shangquan_more_img));
	}

	/**
	 * A detail whose merchant has no coupon (e.g. from the map's merchant pop-up): the download says
	 * so, and the favourite box adds it (it crashed, as did the chain sub-merchant detail on opening).
	 */
	@Test
	public void downloadWithoutCouponSaysSo() {
		for (Class<? extends Activity> detail : List.of(DetailActivity.class, LjwDetailActivity.class, NonCouSubMerDetail.class)) {
			// Each pass taps 102 again to refill the holder, then empties its coupon list so the
			// detail opens with no coupon.
			tapMerchant(search("朝阳", 6), "102");
			((GetMerchDetailVO) DataHolder.mHolder.get("detailData")).getCoupons().clear();
			Activity d = start(detail, new Intent(app, detail).putExtra("merId", "102"));
			// NonCouSubMerDetail uses its own _Nogm button ids.
			boolean sub = detail == NonCouSubMerDetail.class;
			download(d, sub ? R.id.downloadButton_Nogm : R.id.downloadButton, "13800138000");
			assertEquals("没有优惠券", ShadowToast.getTextOfLatestToast());
			d.findViewById(sub ? R.id.bookmark_Nogm : R.id.bookmark).performClick();
			assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A detail screen re-created (e.g. on rotation) finds no data in the holder any more: it crashed. */
	@Test
	public void recreatedDetailOpens() {
		for (Class<? extends Activity> detail : List.of(DetailActivity.class, LjwDetailActivity.class)) {
			tapMerchant(search("朝阳", 6), "102");
			// recreate() destroys and rebuilds the activity as a configuration change does; the
			// test passes if neither pass throws.
			Robolectric.buildActivity(detail, new Intent(app, detail).putExtra("merId", "102")).setup().recreate();
		}
	}

	/** The coupon detail asked for by id (requestJorey) that gets no answer: the wait dialog stayed open. */
	@Test
	public void couponDetailWithoutAnswerClosesWaitDialog() {
		SearchResultActivity s = search("朝阳", 6);
		// The property names the request that the test server leaves unanswered.
		System.setProperty("server.drop", "GetCouponDetail");
		s.requestJorey("503");
		// The wait dialog is up at once, before any answer.
		assertTrue(s.myDialog.isShowing());
		// The field becoming null is how the screen shows it gave up on the request and dropped
		// the dialog.
		TestSupport.waitFor(() -> s.myDialog == null);
	}

	/** The server never answers the download (no network): an error toast, no crash. */
	@Test
	public void downloadWithoutAnswerShowsError() {
		DetailActivity d = detail("102");
		// Only the download request goes unanswered; opening the detail before this line still got
		// its answer.
		System.setProperty("server.drop", "DownloadCoupon");
		download(d, R.id.downloadButton, "13800138000");
		waitForToast("下载优惠券发生错误，请您稍后重试。");
	}
}
