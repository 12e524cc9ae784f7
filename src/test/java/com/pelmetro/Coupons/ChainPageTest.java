package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelmetro.Coupons.chainmerchant.ChainManyImgSwithActivity;
import com.pelmetro.framework.DrawList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chain's coupon page inside the 附近 tab (temp.ChainCouponListForShow), opened as a user opens the tab. */
@RunWith(RobolectricTestRunner.class)
public class ChainPageTest {

	@Before
	public void freshProcess() throws Exception {
		TestSupport.freshProcess();
	}

	/** A tapped coupon opens the switcher at that coupon with its share text (it opened at the first, with none). */
	@Test
	public void switcherOpensAtTheTappedCoupon() {
		TestSupport.onCell(4101);
		fujin fj = (fujin) TestSupport.openTab(1, true);
		DrawList list = (DrawList) fj.findViewById(R.id.myList);
		TestSupport.loaded(list);
		TestSupport.pick(fj.findViewById(R.id.distanceId), R.id.health_pup_bt_ok, new int[] { R.id.country }, 4);
		TestSupport.waitFor(() -> TestSupport.rows(list).contains("慢时光咖啡") && !TestSupport.rows(list).contains("…"));
		int row = TestSupport.rows(list).indexOf("慢时光咖啡");
		list.performItemClick(list.getChildAt(0), row, row);
		DrawList coupons = (DrawList) fj.findViewById(R.id.myList_coup);
		TestSupport.waitFor(() -> coupons.getCount() == 2);
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.couponImg2).performClick();
		ChainManyImgSwithActivity switcher = Robolectric.buildActivity(ChainManyImgSwithActivity.class,
				shadowOf(fj).getNextStartedActivity()).setup().get();
		switcher.findViewById(R.id.chain_coup_share).performClick();
		assertEquals("慢时光咖啡蛋糕9折", shadowOf(switcher).getNextStartedActivity().getStringExtra("sms_body"));
		long t = SystemClock.uptimeMillis();
		switcher.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		switcher.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		switcher.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals("早间咖啡10元", ((TextView) switcher.findViewById(R.id.title_couponitem)).getText().toString());
	}
}
