/*
 * Drives the 附近 tab (fujin) through TestSupport helpers. Each test starts from a fresh process
 * state, and the server.drop property is cleared afterward so a dropped command never carries into
 * the next test. The tests tap list rows and wait for asynchronous loads, open the coupon switcher
 * and swipe in it, make one next-page request go unanswered through server.drop and check that it
 * is asked for again, and feed truncated replies straight into fujin's chain page builders.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mp.utils.Constants;
import com.mp.utils.XML2Bean;
import com.mp.vo.QryChnMerNormalCouListVO;
import com.pelmetro.Coupons.chainmerchant.ChainManyImgSwithActivity;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.pelmetro.global.DownUtil;
import com.pelmetro.temp.ChainCouponListForDown;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chain's coupon pages inside the 附近 tab (temp.ChainCouponListForShow and ForDown), opened as a user opens the tab. */
@RunWith(RobolectricTestRunner.class)
public class ChainPageTest {

	@Before
	public void freshProcess() throws Exception {
		TestSupport.freshProcess();
	}

	@After
	public void answerAll() {
		System.clearProperty("server.drop");
	}

	/** A tapped coupon opens the switcher at that coupon with its share text (it opened at the first, with none). */
	@Test
	public void switcherOpensAtTheTappedCoupon() {
		TestSupport.onCell(4101);
		fujin fj = (fujin) TestSupport.openTab(1, true);
		DrawList list = (DrawList) fj.findViewById(R.id.myList);
		TestSupport.loaded(list);
		// Picks item 4 from the distance dialog's country list and confirms with OK, which reloads
		// the list.
		TestSupport.pick(fj.findViewById(R.id.distanceId), R.id.health_pup_bt_ok, new int[] { R.id.country }, 4);
		// The wait also requires that no "…" row remains, so the row index read next belongs to
		// the finished list.
		TestSupport.waitFor(() -> TestSupport.rows(list).contains("慢时光咖啡") && !TestSupport.rows(list).contains("…"));
		int row = TestSupport.rows(list).indexOf("慢时光咖啡");
		// The row index serves as both position and id. The view argument is only the first
		// visible child.
		list.performItemClick(list.getChildAt(0), row, row);
		DrawList coupons = (DrawList) fj.findViewById(R.id.myList_coup);
		TestSupport.waitFor(() -> coupons.getCount() == 2);
		// Clicks the second image of the first coupon row. The recorded start intent is then built
		// into a real activity, because Robolectric only records started activities.
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.couponImg2).performClick();
		ChainManyImgSwithActivity switcher = Robolectric.buildActivity(ChainManyImgSwithActivity.class,
				shadowOf(fj).getNextStartedActivity()).setup().get();
		switcher.findViewById(R.id.chain_coup_share).performClick();
		assertEquals("慢时光咖啡蛋糕9折", shadowOf(switcher).getNextStartedActivity().getStringExtra("sms_body"));
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 100 within 20 ms moves the switcher to another coupon, whose
		// title is checked below.
		switcher.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		switcher.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		switcher.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals("早间咖啡10元", ((TextView) switcher.findViewById(R.id.title_couponitem)).getText().toString());
	}

	private static void scrollToEnd(DrawList list) {
		// Selecting the last row brings the loading row into view. Idling the main looper for 100
		// ms lets the list react and start the next-page request.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The stand-in leaves the next page unanswered once (no network); then the list is scrolled to its loading row again. */
	private static void nextPageFailsOnce(DrawList list, String cmd, String error) {
		// server.drop names the command whose request goes unanswered. It is cleared before the
		// second scroll so that the retry gets a reply.
		System.setProperty("server.drop", cmd);
		scrollToEnd(list);
		TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		System.clearProperty("server.drop");
		scrollToEnd(list);
		// Finished when the last unit is no longer the progress row, meaning the retried page has
		// arrived.
		TestSupport.waitFor(() -> !(list.getUnit(list.getCount() - 1) instanceof SearchProgressUnit));
	}

	/** A chain page's next page that fails is asked for again on the next scroll (paging stopped under its loading row). */
	@Test
	public void failedChainPageIsRequestedAgain() {
		TestSupport.onCell(4101);
		fujin fj = (fujin) TestSupport.openTab(1, true);
		DrawList list = (DrawList) fj.findViewById(R.id.myList);
		TestSupport.waitFor(() -> TestSupport.rows(list).contains("好味炸鸡"));
		int row = TestSupport.rows(list).indexOf("好味炸鸡");
		list.performItemClick(list.getChildAt(0), row, row);
		DrawList down = (DrawList) fj.findViewById(R.id.chnormalcoupdownlist);
		// The down list starts with nine rows. After the failed page and its retry, the count is
		// still 9.
		TestSupport.waitFor(() -> down.getCount() == 9);
		nextPageFailsOnce(down, "GetChainCouponList", "载入数据发生错误");
		assertEquals(9, down.getCount());

		// the chain's nine coupons as pictures, first page as the server sends it: four rows and the loading row
		String first = "<favour cmd=\"GetChainCoupon\" version=\"" + Constants.ljw_appversion
				+ "\" ><user PhoneNo=\"\" IMEI=\"\" merchantID=\"201\"/><req StartNo=\"1\" EndNo=\"8\" /></favour>";
		// Request code 40 is sent with the first-page XML, and the parsed reply goes straight to
		// the show page with merchant id 201.
		fj.doChainCoupListForShow(null, (QryChnMerNormalCouListVO) DownUtil.requestObject(40, first), "201");
		DrawList shown = (DrawList) fj.findViewById(R.id.myList_coup);
		assertEquals(5, shown.getCount());
		// The two lists report failures with slightly different toast texts, so each one is
		// matched exactly.
		nextPageFailsOnce(shown, "GetChainCoupon", "载入数据时发生错误");
		assertEquals(5, shown.getCount());
	}

	/** A reply cut short (no favour) opens the chain pages empty, and a name padded with spaces gives the title (both crashed). */
	@Test
	public void chainPagesTakeRepliesCutShortAndPaddedNames() {
		fujin fj = (fujin) TestSupport.openTab(1, false);
		// The XML breaks off inside the first coupon element, with no closing tags at all.
		String cut = "<favour res=\"0\" recordCount=\"3\"><coupons><coupon couponID=\"621\"";
		fj.doChainCoupListForShow(null, XML2Bean.XML2QryNormalCoupListVO(
				new ByteArrayInputStream(cut.getBytes(StandardCharsets.UTF_8))), "203");
		assertEquals(0, ((DrawList) fj.findViewById(R.id.myList_coup)).getCount());
		fj.doChainCoupListForDown(null, XML2Bean.XML2QryNonNormalCoupListVO(
				new ByteArrayInputStream(cut.getBytes(StandardCharsets.UTF_8))), "201");
		assertEquals(0, ((DrawList) fj.findViewById(R.id.chnormalcoupdownlist)).getCount());
		// Building the page sets fj's title: the name is trimmed of spaces and 优惠券 is appended.
		new ChainCouponListForDown(fj, "201", " 好味炸鸡  ", null, null);
		assertEquals("好味炸鸡优惠券", ((TextView) fj.findViewById(R.id.search_jer_title)).getText().toString());
	}
}
