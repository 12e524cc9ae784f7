/*
 * Checks the 附近 tab (fujin) of the tab host, with the phone placed on a cell through
 * TestSupport.onCell before the tab is opened. Each test starts from freshProcess(), and most go
 * through atGuomao, which opens the tab on cell 4101 and waits for its first list. The tests then
 * drive the range and style pickers, relocation, batch loading as the list scrolls, and the
 * ViewFlipper pages a tapped row leads to: index 1 a merchant's coupons, 2 the share panel, 3 a
 * coupon list, 4 a chain's coupons and 5 a merchant page.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pelmetro.Coupons.TestSupport.freshProcess;
import static com.pelmetro.Coupons.TestSupport.loaded;
import static com.pelmetro.Coupons.TestSupport.onCell;
import static com.pelmetro.Coupons.TestSupport.openTab;
import static com.pelmetro.Coupons.TestSupport.pick;
import static com.pelmetro.Coupons.TestSupport.rows;
import static com.pelmetro.Coupons.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.utils.Constants;
import com.mp.vo.GloableVO;
import com.pelmetro.framework.DrawList;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 附近 tab (fujin) in the tab host, against the server stand-in, located from the phone's cell. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Before
	public void setUp() {
		freshProcess();
	}

	private static void pickRange(fujin fj, int item) {
		// The range picker has one wheel; the row index picked sets the distance label.
		pick(fj.findViewById(R.id.distanceId), R.id.health_pup_bt_ok, new int[] { R.id.country }, item);
	}

	private static DrawList list(fujin fj) {
		return (DrawList) fj.findViewById(R.id.myList);
	}

	/** The 附近 tab with the phone on the 国贸 cell, its first list loaded. */
	private static fujin atGuomao() {
		onCell(4101);
		fujin fj = (fujin) openTab(1, true);
		// The first list must finish loading before the tab is handed back.
		loaded(list(fj));
		return fj;
	}

	private static void tapRow(DrawList list, String name) {
		// The row is found by name among the loaded rows; the first child is passed only as the
		// clicked view.
		int i = rows(list).indexOf(name);
		list.performItemClick(list.getChildAt(0), i, i);
	}

	@Test
	public void listsTheMerchantsAroundThePhone() {
		onCell(4101);
		fujin fj = (fujin) openTab(1, true);
		// The two merchants near the first cell, and a count line built from the reply.
		assertEquals(List.of("好味炸鸡", "蜀香川菜馆"), loaded(list(fj)));
		// The first result's count is the server's recordCount (it showed "共有-1个商家").
		assertEquals("共有2个商家", text(fj.findViewById(R.id.first_layout), R.id.fujinshanghu));
		// The first child of the bottom bar names the area the phone is in.
		assertEquals("您处于：朝阳国贸", ((TextView) ((ViewGroup) fj.findViewById(R.id.bottom)).getChildAt(0)).getText());
	}

	@Test
	public void aScreenMadeAgainShowsItsOwnResults() {
		atGuomao();
		// The tab made again (its results went to the first screen, which showed the count).
		fujin fj = Robolectric.buildActivity(fujin.class).setup().get();
		loaded(list(fj));
		assertEquals("共有2个商家", text(fj.findViewById(R.id.first_layout), R.id.fujinshanghu));
	}

	@Test
	public void withoutAPositionTheTabAsksToRelocate() {
		// Opened with false, the tab shows the loading-failure view, a relocate toast and an empty
		// list.
		fujin fj = (fujin) openTab(1, false);
		assertEquals(View.VISIBLE, fj.findViewById(R.id.loadingExceptionView).getVisibility());
		assertEquals(fj.getString(R.string.loading_location_fail), text(fj.getWindow().getDecorView(), R.id.loadingExceptionTxt));
		assertEquals("手机定位失败，请稍侯重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(fj).getCount());
	}

	@Test
	public void bothTabsOpenBeforeTheLookupDataIsLoaded() {
		// As when the process restarts into the tab host: the splash has loaded nothing yet.
		shangquan sq = Robolectric.buildActivity(shangquan.class).setup().get();
		assertEquals(9, loaded((DrawList) sq.findViewById(R.id.myList)).size());
		GloableVO.caixi = null;
		GloableVO.shangquanVO = null;
		fujin fj = Robolectric.buildActivity(fujin.class).setup().get();
		assertEquals(fj.getString(R.string.loading_location_fail), text(fj.getWindow().getDecorView(), R.id.loadingExceptionTxt));
	}

	@Test
	public void relocateAsksTheCellAgain() {
		fujin fj = atGuomao();
		// The phone moves to another cell before relocate is pressed.
		onCell(4102);
		fj.findViewById(R.id.fujin_relocation).performClick();
		// Constants.mLatitude changes only once the new cell has been looked up, so the test waits
		// for its new prefix before reading the list.
		TestSupport.waitFor(() -> Constants.mLatitude.startsWith("39.98"));
		assertEquals(List.of("西园西餐厅", "好味炸鸡"), loaded(list(fj)));
		assertEquals("您处于：海淀中关村", ((TextView) ((ViewGroup) fj.findViewById(R.id.bottom)).getChildAt(0)).getText());
	}

	@Test
	public void aWiderRangeIsLoadedBatchByBatchAsTheListScrolls() {
		fujin fj = atGuomao();
		// Row 4 sets the range to 10000米; the first batch is 8 rows, with the "…" loading row
		// gone, out of 10 in all.
		pickRange(fj, 4);
		assertEquals("10000米", ((TextView) fj.findViewById(R.id.distanceId)).getText());
		TestSupport.waitFor(() -> rows(list(fj)).size() == 8 && !rows(list(fj)).contains("…"));
		assertEquals("共有10个商家", text(fj.getWindow().getDecorView(), R.id.fujinshanghu));
		// Selecting the last loaded row (7) brings the next batch, completing the 10 rows.
		list(fj).setSelection(7);
		TestSupport.waitFor(() -> rows(list(fj)).size() == 10 && !rows(list(fj)).contains("…"));
	}

	@Test
	public void aStylePickFiltersAndStaysWhenTheRangeChanges() {
		fujin fj = atGuomao();
		// The style picker has two wheels; rows 1 and 2 give 火锅.
		pick(fj.findViewById(R.id.category_bt), R.id.category_bt_ok,
				new int[] { R.id.category_area, R.id.category_community }, 1, 2);
		assertEquals("火锅", ((TextView) fj.findViewById(R.id.category_bt)).getText());
		// After the range changes, the list must still hold only the 火锅 merchants.
		pickRange(fj, 4);
		TestSupport.waitFor(() -> !rows(list(fj)).contains("…"));
		// The range request sends the style's code (it sent the wheel row, which the server refuses).
		assertEquals(List.of("老北京涮肉坊", "鼎鼎火锅城"), rows(list(fj)));
	}

	@Test
	public void aRowOpensTheMerchantsCouponsThenTheDetailItsMapAndTheSharePanel() {
		fujin fj = atGuomao();
		ViewFlipper pages = (ViewFlipper) fj.findViewById(R.id.fjviewFlipper);
		tapRow(list(fj), "蜀香川菜馆");
		DrawList coupons = (DrawList) fj.findViewById(R.id.fujin_myList_hasmore);
		// A tapped merchant's two coupons appear on page 1.
		TestSupport.waitFor(() -> coupons.getCount() == 2);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("蜀香川菜馆", text(fj.findViewById(R.id.fujin_second_hasmore_layout), R.id.fujin_hasmore_bigmerName));
		// Tapping a coupon opens its detail layout on the same page.
		coupons.performItemClick(coupons.getChildAt(0), 1, 1);
		TestSupport.waitFor(() -> fj.findViewById(R.id.fujin_second_detail_layout).isShown());
		assertEquals("消费满100元减20元", text(fj.findViewById(R.id.fujin_second_detail_layout), R.id.couponview));

		fj.findViewById(R.id.mapButton).performClick();
		Intent map = shadowOf(fj).getNextStartedActivity();
		assertEquals(MerchantMap.class.getName(), map.getComponent().getClassName());
		assertEquals("101", map.getStringExtra("merId"));
		// The map button sends the merchant id and a two-value "gps" array.
		assertEquals(2, map.getDoubleArrayExtra("gps").length);

		fj.findViewById(R.id.title_share).performClick();
		assertEquals(2, pages.getDisplayedChild());
		assertTrue(fj.findViewById(R.id.weibo_sina_layout).isShown());
		fj.findViewById(R.id.fenxiang_back).performClick();
		assertEquals(1, pages.getDisplayedChild());
		// Back comes to the merchant's coupons, as the title's back button does (it went to the main list).
		fj.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, pages.getDisplayedChild());
		assertTrue(coupons.isShown());
	}

	@Test
	public void chainRowsOpenTheChainsCouponsAndACouponItsMerchantDetail() {
		fujin fj = atGuomao();
		ViewFlipper pages = (ViewFlipper) fj.findViewById(R.id.fjviewFlipper);
		tapRow(list(fj), "好味炸鸡");
		DrawList chain = (DrawList) fj.findViewById(R.id.chnormalcoupdownlist);
		TestSupport.waitFor(() -> chain.getChildCount() > 0);
		// A chain row leads to page 4, and tapping its first coupon to page 5.
		assertEquals(4, pages.getDisplayedChild());
		chain.getChildAt(0).performClick();
		TestSupport.waitFor(() -> pages.getDisplayedChild() == 5);
		assertEquals("好味炸鸡", text(fj.findViewById(R.id.fujin_two_ditail_layout2), R.id.merName_Nogm));
		// Its 分享 stepped round to the list, with no text; 返回 on the panel comes back to the page.
		fj.findViewById(R.id.title_share_nocoup).performClick();
		assertEquals(2, pages.getDisplayedChild());
		// The SMS entry of the share panel starts an intent whose "sms_body" names the merchant.
		pages.getCurrentView().findViewById(R.id.duanxin_layout).performClick();
		assertEquals("好味炸鸡优惠券，下载即用", shadowOf(fj).getNextStartedActivity().getStringExtra("sms_body"));
		pages.getCurrentView().findViewById(R.id.fenxiang_back).performClick();
		// 返回 on the share panel returns to page 5, and the merchant's photo view holds one child.
		assertEquals(5, pages.getDisplayedChild());
		assertEquals(1, ((ViewGroup) fj.findViewById(R.id.photoview_Nogm)).getChildCount());
		// Back twice: from page 5 to 4, then from 4 to the main list.
		fj.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(4, pages.getDisplayedChild());
		fj.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		// With range row 3, the 慢时光咖啡 row leads to page 3.
		pickRange(fj, 3);
		loaded(list(fj));
		tapRow(list(fj), "慢时光咖啡");
		DrawList shown = (DrawList) fj.findViewById(R.id.myList_coup);
		TestSupport.waitFor(() -> shown.getCount() > 0);
		assertEquals(3, pages.getDisplayedChild());
	}
}
