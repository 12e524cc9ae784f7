/*
 * Boots the app as a user would. setUp resets process state, saves 北京 with code 1 as the chosen
 * city, clears the first-run flag, and runs the splash for four seconds of main-looper time. It
 * keeps the intent the splash starts, then waits until GloableVO.caixi is set. Each test builds
 * the Coupons tab host from that intent and works on its current activity, the NewShouye home
 * page. It switches ViewFlipper pages with row and cell clicks, then checks which tab becomes
 * current and which static filters in IshangAppLaction and BundleFlags are set. The last test
 * drives DrawListHttpRequest paging directly, including a page whose request never runs.
 */
package com.pelmetro.Coupons;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.utils.BundleFlags;
import com.mp.vo.GetZheCouponListVo;
import com.mp.vo.GloableVO;
import com.pelmetro.Coupons.chainmerchant.ChnMchntListActivity;
import com.pelmetro.db.Share;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawListHttpRequest;
import com.pelmetro.framework.IDrawListHttpRequst;
import com.pelmetro.weibo.activity.WeiboShareForDetail;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home tab (主页, NewShouye) of the tab host, as the splash opens it for Beijing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private Intent tabsIntent;
	private Coupons tabs;

	@Before
	public void setUp() {
		TestSupport.freshProcess();
		TestSupport.allowEmbeddedActivities();
		BundleFlags.locaCity = "定位中";
		// Saved before the splash is built, so the splash reads a returning user with city 北京 and
		// code 1.
		Share.saveFristIn(app, false);
		Share.saveCityName(app, "北京");
		Share.saveCityCode(app, "1");
		SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Four seconds of looper time let the splash's delayed start run. The started tab host
		// intent is captured here and launched by each test.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		tabsIntent = shadowOf(splash).getNextStartedActivity();
		// Tests begin only once this static value is non-null, so the home page builds from loaded
		// data.
		TestSupport.waitFor(() -> GloableVO.caixi != null);
	}

	/** Opens the tab host the splash started and returns its home tab. */
	private NewShouye home() {
		tabs = Robolectric.buildActivity(Coupons.class, tabsIntent).setup().get();
		// The home tab is the activity the host's LocalActivityManager shows first. Calling home()
		// again builds a new host and a new home page.
		return (NewShouye) tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static void click(NewShouye home, int listId, int position) {
		ListView list = (ListView) home.findViewById(listId);
		// A freshly built adapter view stands in for the row, because performItemClick only uses
		// the position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The grid cell (a TextView) at row, column of a 4-column grid of the 全部商圈 page. */
	private static TextView cell(NewShouye home, int gridId, int row, int column) {
		ViewGroup grid = (ViewGroup) home.findViewById(gridId);
		// Only the even children of the grid are rows, so row r is child r*2. For example, row 1,
		// column 3 is the fourth cell of child 2.
		return (TextView) ((ViewGroup) grid.getChildAt(row * 2)).getChildAt(column);
	}

	private Class<?> currentTab() {
		return tabs.getLocalActivityManager().getCurrentActivity().getClass();
	}

	@Test
	public void categoryRowsShowStylesAndAStyleFiltersOffers() {
		NewShouye home = home();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.main_shouye_viewFlipper);
		String[] firstStyle = { "全部美食", "全部生活服务", "全部休闲娱乐", "全部丽人" };
		for (int row = 0; row < 4; row++) {
			// Each of the first four rows opens the style page, whose first entry names that
			// category. title_back returns to the row list for the next iteration.
			click(home, R.id.shouye_one_list, row);
			assertEquals(home.findViewById(R.id.shouye_nomoreLayout), flipper.getCurrentView());
			ListView styles = (ListView) home.findViewById(R.id.shouye_nomoreList);
			assertEquals(firstStyle[row], ((TextView) styles.getAdapter().getView(0, null, styles)
					.findViewById(R.id.shoueye_main_item_tv)).getText().toString());
			home.findViewById(R.id.title_back).performClick();
		}
		click(home, R.id.shouye_one_list, 0);
		// Style 1 under the first category is 川菜, with code 101. Picking it switches to the
		// shangquan tab and sets mainToShangquan to 2.
		click(home, R.id.shouye_nomoreList, 1);
		assertEquals(shangquan.class, currentTab());
		assertEquals("101", IshangAppLaction.cateCode);
		assertEquals("川菜", IshangAppLaction.cateName);
		assertEquals(2, BundleFlags.mainToShangquan);
	}

	@Test
	public void areaDistrictAndHotDistrictFilterOffers() {
		NewShouye home = home();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.main_shouye_viewFlipper);
		// Row 4 opens the area grid page (cityLayout). Tapping an area then opens its district
		// list (city_twoLayout).
		click(home, R.id.shouye_one_list, 4);
		assertEquals(home.findViewById(R.id.cityLayout), flipper.getCurrentView());
		TextView area = cell(home, R.id.shouye_hotXingZhengLayout, 0, 0);
		assertEquals("朝阳", area.getText().toString());
		// The cells were black text on the black page.
		assertNotEquals(Color.BLACK, area.getCurrentTextColor());
		area.performClick();
		assertEquals(home.findViewById(R.id.city_twoLayout), flipper.getCurrentView());
		// The second district of 朝阳 has code 1001. Here mainToShangquan is 1, where the style pick
		// above gave 2.
		click(home, R.id.shouye_city_list, 1);
		assertEquals(shangquan.class, currentTab());
		assertEquals("1001", IshangAppLaction.subAreaCode);
		assertEquals(1, BundleFlags.mainToShangquan);
		DrawList offers = (DrawList) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.myList);
		assertEquals(List.of("蜀香川菜馆", "悦享SPA", "好味炸鸡"), TestSupport.loaded(offers));

		Coupons.setChange(0);
		// The fourth cell in the first row of the hot-district grid.
		TextView hot = cell(home, R.id.shouye_hotShangquanLayout, 0, 3);
		assertEquals("王府井", hot.getText().toString());
		hot.performClick();
		assertEquals(shangquan.class, currentTab());
		assertEquals("1201", IshangAppLaction.subAreaCode);
		assertEquals("王府井", IshangAppLaction.subAreaName);
		// It listed nothing: the area of the earlier tap went with it.
		TestSupport.waitFor(() -> TestSupport.rows(offers).equals(List.of("丝语美发沙龙", "全麦汉堡")));
	}

	@Test
	public void searchChainRowCityAndShareButtonsOpenTheirScreens() {
		NewShouye home = home();
		((TextView) home.findViewById(R.id.shouye_edit)).setText("朝阳");
		home.findViewById(R.id.shouye_sousuo).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("朝阳", search.getStringExtra("search"));
		// Row 5 starts ChnMchntListActivity as a separate activity instead of switching tabs.
		click(home, R.id.shouye_one_list, 5);
		assertEquals(ChnMchntListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.title_city).performClick();
		assertEquals(CitySearchActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.title_share).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(WeiboShareForDetail.class.getName(), share.getComponent().getClassName());
		// The share screen receives the static Coupons.tellFriendText as share_content.
		assertEquals(Coupons.tellFriendText, share.getStringExtra("share_content"));
	}

	/** A blank cell that fills the last row of the area grid (it crashed), and keys other than Back (all were consumed). */
	@Test
	public void blankAreaCellAndVolumeKeysDoNothingHere() {
		NewShouye home = home();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.main_shouye_viewFlipper);
		click(home, R.id.shouye_one_list, 4);
		// Row 1, column 3 is an empty filler cell. Clicking it must leave the area grid showing.
		TextView blank = cell(home, R.id.shouye_hotXingZhengLayout, 1, 3);
		assertEquals("", blank.getText().toString());
		blank.performClick();
		assertEquals(home.findViewById(R.id.cityLayout), flipper.getCurrentView());
		// Volume keys return false so the system still handles them, while Back is consumed.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	/** Each new home page (the tab host is started again after a city pick) dropped one more area. */
	@Test
	public void homeOpenedAgainKeepsEveryArea() {
		home();
		// A second host over the same process state must still place 朝阳 at row 0, column 0 and 天河
		// at row 1, column 1.
		NewShouye again = home();
		assertEquals("朝阳", cell(again, R.id.shouye_hotXingZhengLayout, 0, 0).getText().toString());
		assertEquals("天河", cell(again, R.id.shouye_hotXingZhengLayout, 1, 1).getText().toString());
	}

	/** The home page's paged coupon list: pages of the size it was made with; a page that timed out is asked for again. */
	@Test
	public void couponListPagesBySizeAndAsksForAFailedPageAgain() {
		DrawListHttpRequest list = new DrawListHttpRequest(home(), 0, 5);
		List<String> pages = new ArrayList<String>();
		list.init(1, 5, 1, new IDrawListHttpRequst() {
			public void loadDrawList(Object obj, int listTag, int page, int totalPage) {
				pages.add(page + ": " + ((GetZheCouponListVo) obj).getCoupons().get(0).getCouponID());
			}

			public void showInfo(Object obj, int flags, String error) {
				pages.add(error);
			}
		});
		// The first request code 49 returns page 1, whose first coupon is 631.
		list.requestHttp(49);
		TestSupport.waitFor(() -> pages.size() == 1);
		// With an executor that drops tasks, the second request never runs. Sixty-one seconds of
		// looper time then trigger the timeout, which reaches showInfo with the timeout text.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		list.requestHttp(49);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		ShadowPausedAsyncTask.overrideExecutor(null);
		// With the executor restored, the retry fetches page 2 again rather than page 3, because
		// the timed-out page was not counted.
		list.requestHttp(49);
		TestSupport.waitFor(() -> pages.size() == 3);
		assertEquals(List.of("1: 631", "最新优惠信息载入超时", "2: 611"), pages);
	}
}
