/*
 * Opens tab 2 through TestSupport.openTab, taps the first result so the tab's ViewFlipper moves to
 * page 1, then presses share, which shows the panel as the flipper's current page. The SMS target
 * is checked through the started Intent's "sms_body". The three weibo targets are checked only
 * through "share to " lines logged under tag UMSnsService, whose 9-character prefix is cut off
 * before comparing. The panel's back button returns the flipper to page 1.
 */
package com.pelmetro.Coupons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ViewFlipper;

import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The share panel (WeiboTemplate) that the 优惠 tab opens from a coupon's detail; 附近 builds it the same way. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

	@Test
	public void detailShareOpensThePanelWithTheFourTargets() throws Exception {
		TestSupport.startServer();
		// The trailing false is passed through to TestSupport.openTab unchanged.
		shangquan tab = (shangquan) TestSupport.openTab(2, false);
		DrawList list = (DrawList) tab.findViewById(R.id.myList);
		ViewFlipper pages = (ViewFlipper) tab.findViewById(R.id.viewFlipper);
		TestSupport.waitFor(() -> list.getCount() > 0 && list.getUnit(0) instanceof SearchItemUnit);
		list.performItemClick(list.getChildAt(0), 1, 1);
		TestSupport.waitFor(() -> pages.getDisplayedChild() == 1);

		tab.findViewById(R.id.title_share).performClick();
		View panel = pages.getCurrentView();
		assertEquals(R.id.shangquan_three_ditail_layout, panel.getId());
		panel.findViewById(R.id.duanxin_layout).performClick();
		assertEquals("老北京涮肉9折", shadowOf(tab).getNextStartedActivity().getStringExtra("sms_body"));
		panel.findViewById(R.id.weibo_sina_layout).performClick();
		panel.findViewById(R.id.weibo_qq_layout).performClick();
		panel.findViewById(R.id.weibo_renren_layout).performClick();
		List<String> posts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSnsService")) {
			if (item.msg.startsWith("share to ")) {
				posts.add(item.msg.substring(9));
			}
		}
		assertEquals("[SINA: {zsyh=老北京涮肉9折}, TENC: {zsyh=老北京涮肉9折}, RENR: {zsyh=老北京涮肉9折}]", posts.toString());

		panel.findViewById(R.id.fenxiang_back).performClick();
		assertEquals(1, pages.getDisplayedChild());
	}
}
