/*
 * Checks the 优惠 tab (shangquan) of the tab host: paging of its merchant list, the area, category
 * and price pickers, the pages a tapped row opens, switching in from the home tab, and the
 * handling of requests that never answer. Rows are read through TestSupport.loaded and rows, where
 * "…" marks a batch still loading. Switching in from the home tab is done by setting the static
 * IshangAppLaction codes and BundleFlags.mainToShangquan, then calling Coupons.setChange. Two
 * tests hold the AsyncTask executor so requests never run and only their 60-second timeout fires.
 */
package com.pelmetro.Coupons;

import static com.pelmetro.Coupons.TestSupport.loaded;
import static com.pelmetro.Coupons.TestSupport.openTab;
import static com.pelmetro.Coupons.TestSupport.pick;
import static com.pelmetro.Coupons.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.utils.BundleFlags;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.haveMoreUnit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The 优惠 tab (shangquan) in the tab host, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

	private static DrawList list(shangquan sq) {
		// The tab's main merchant list.
		return (DrawList) sq.findViewById(R.id.myList);
	}

	private static String label(shangquan sq, int id) {
		// The text of a picker button, which shows the value last picked.
		return ((TextView) sq.findViewById(id)).getText().toString();
	}

	@Test
	public void theListPagesAndFiltersByAreaCategoryAndPrice() {
		shangquan sq = (shangquan) openTab(2, false);
		// The first batch is 8 rows, followed by a "…" loading row at index 8.
		assertEquals("…", loaded(list(sq)).get(8));
		// Selecting the loading row brings the next batch, for 15 rows in all.
		list(sq).setSelection(8);
		TestSupport.waitFor(() -> rows(list(sq)).size() == 15 && !rows(list(sq)).contains("…"));

		// Picks rows 1 and 1 of the two area wheels (国贸); the category and price picks below
		// narrow that result further, from 3 merchants to 2, then to 1.
		pick(sq.findViewById(R.id.backView), R.id.circle_bt_ok, new int[] { R.id.circle_area, R.id.circle_community }, 1, 1);
		assertEquals("国贸", label(sq, R.id.backView));
		assertEquals(List.of("蜀香川菜馆", "悦享SPA", "好味炸鸡"), loaded(list(sq)));

		pick(sq.findViewById(R.id.area_category), R.id.category_bt_ok,
				new int[] { R.id.category_area, R.id.category_community }, 1, 0);
		assertEquals("全部美食", label(sq, R.id.area_category));
		assertEquals(List.of("蜀香川菜馆", "好味炸鸡"), loaded(list(sq)));

		pick(sq.findViewById(R.id.area_cuisine), R.id.health_pup_bt_ok, new int[] { R.id.country }, 1);
		assertEquals("50元以下", label(sq, R.id.area_cuisine));
		assertEquals(List.of("好味炸鸡"), loaded(list(sq)));
	}

	@Test
	public void aRowOpensTheCouponDetail() {
		shangquan sq = (shangquan) openTab(2, false);
		int row = loaded(list(sq)).indexOf("老北京涮肉坊");
		// The row is found by name; the first child is passed only as the clicked view.
		list(sq).performItemClick(list(sq).getChildAt(0), row, row);
		TestSupport.waitFor(() -> sq.findViewById(R.id.shangquan_two_ditail_layout1).isShown());
		assertEquals(1, ((ViewFlipper) sq.findViewById(R.id.viewFlipper)).getDisplayedChild());
		assertEquals("锅底免费，菜品9折", TestSupport.text(sq.findViewById(R.id.shangquan_two_ditail_layout1), R.id.couponview));
	}

	/** A merchant's coupons took the download count as their discount. */
	@Test
	public void aMerchantsCouponsKeepDiscountAndDownloadCount() {
		shangquan sq = (shangquan) openTab(2, false);
		int row = loaded(list(sq)).indexOf("星光KTV");
		list(sq).performItemClick(list(sq).getChildAt(0), row, row);
		DrawList coupons = (DrawList) sq.findViewById(R.id.shangquan_hasmore_myList_hasmore_list);
		// The test waits until row 2 exists and has been built as a haveMoreUnit before reading
		// it.
		TestSupport.waitFor(() -> coupons.getCount() > 2 && coupons.getUnit(2) instanceof haveMoreUnit);
		// Discount and download count are separate fields and must keep their own values, 7 and
		// 58.
		assertEquals("7", ((haveMoreUnit) coupons.getUnit(2)).getDiscount());
		assertEquals("58", ((haveMoreUnit) coupons.getUnit(2)).getDownCount());
	}

	@Test
	public void backFromACouponOfAMerchantsListReturnsToThatList() {
		shangquan sq = (shangquan) openTab(2, false);
		ViewFlipper pages = (ViewFlipper) sq.findViewById(R.id.viewFlipper);
		int row = loaded(list(sq)).indexOf("蜀香川菜馆");
		list(sq).performItemClick(list(sq).getChildAt(0), row, row);
		DrawList coupons = (DrawList) sq.findViewById(R.id.shangquan_hasmore_myList_hasmore_list);
		TestSupport.waitFor(() -> coupons.getCount() == 2);
		coupons.performItemClick(coupons.getChildAt(0), 1, 1);
		TestSupport.waitFor(() -> sq.findViewById(R.id.shangquan_two_ditail_layout1).isShown());
		// (It went to the main list, where the title's back button comes to the merchant's list.)
		sq.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(coupons.isShown());
		sq.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(0, pages.getDisplayedChild());
	}

	/** Switches from the home tab to this one as NewShouye does, after setting its pick. */
	private static void fromHome(int pick) {
		// Switches to the home tab first, so that setChange(2) afterwards switches back to this
		// tab.
		Coupons.setChange(0);
		// Pick 2 applies the style codes, and pick 1 the district codes.
		BundleFlags.mainToShangquan = pick;
		// isOnPause is static; it is cleared so the tab applies the pick when switched in.
		shangquan.isOnPause = false;
		Coupons.setChange(2);
	}

	@Test
	public void theHomePageOpensItFilteredByStyleOrByDistrict() {
		shangquan sq = (shangquan) openTab(2, false);
		loaded(list(sq));
		// What NewShouye does when a style is picked.
		IshangAppLaction.mainCateCode = "1";
		IshangAppLaction.cateCode = "102";
		IshangAppLaction.cateName = "火锅";
		fromHome(2);
		assertEquals("火锅", label(sq, R.id.area_category));
		assertEquals(List.of("老北京涮肉坊", "鼎鼎火锅城"), loaded(list(sq)));

		// What NewShouye does when a district is picked.
		IshangAppLaction.areaCode = "11";
		IshangAppLaction.subAreaCode = "1101";
		IshangAppLaction.subAreaName = "中关村";
		fromHome(1);
		assertEquals("中关村", label(sq, R.id.backView));
		assertEquals(List.of("西园西餐厅", "好味炸鸡"), loaded(list(sq)));
	}

	@Test
	public void aScreenMadeAgainClearsItsOwnListWhenALoadFails() {
		loaded(list((shangquan) openTab(2, false)));
		// The tab made again, and a district picked with no answer (the first screen got the failure,
		// and this list kept its loading row).
		shangquan sq = Robolectric.buildActivity(shangquan.class).setup().get();
		loaded(list(sq));
		List<Runnable> unanswered = new ArrayList<Runnable>();
		// From here on tasks are held, so the district request never runs.
		ShadowPausedAsyncTask.overrideExecutor(unanswered::add);
		pick(sq.findViewById(R.id.backView), R.id.circle_bt_ok, new int[] { R.id.circle_area, R.id.circle_community }, 1, 1);
		// Only the "…" loading row is left after the pick.
		assertEquals(List.of("…"), rows(list(sq)));
		// After the 60-second timeout, this screen's own list must be emptied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(0, list(sq).getCount());
	}

	@Test
	public void aRequestThatFailsClosesTheWaitDialog() {
		shangquan sq = (shangquan) openTab(2, false);
		int row = loaded(list(sq)).indexOf("老北京涮肉坊");
		// The server never answers: the request times out after 60 s.
		List<Runnable> unanswered = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(unanswered::add);
		list(sq).performItemClick(list(sq).getChildAt(0), row, row);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Idling 61 seconds passes the 60-second limit, after which the dialog must be closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(wait.isShowing());
	}
}
