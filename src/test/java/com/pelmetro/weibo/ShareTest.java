/*
 * Drives the share screens under Robolectric and checks what they send: SMS intents, toasts when
 * the text is empty, and posts through UMSnsService. The posts are read back from ShadowLog
 * entries with that tag. Before each test the static Umeng field is cleared, so the new
 * application gets its own instance. sheet opens WeiboShareForDetail with a share_content extra;
 * panel inflates user_share_template and wires it through WeiboTemplate. The settings tests check
 * sign-in state through the Umeng path and, with Constants.isUmengSNS off, through rows in the
 * accessinfo database.
 */
package com.pelmetro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.mp.utils.Constants;
import com.pelmetro.Coupons.MeroActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.WeiboTemplate;
import com.pelmetro.weibo.activity.Umeng;
import com.pelmetro.weibo.activity.WeiboShareForDetail;
import com.pelmetro.weibo.activity.WeiboShareSetActivity;
import com.pelmetro.weibo.db.AccessInfoHelper;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Umeng is one instance for the life of the process; each test has its own application. */
	@Before
	public void forgetUmengActivity() throws Exception {
		// setAccessible lets the test write the field whatever its modifier, and set(null, …)
		// works only because the field is static.
		Field umeng = Umeng.class.getDeclaredField("umeng");
		umeng.setAccessible(true);
		umeng.set(null, null);
	}

	/** The sheet as DetailActivity, LjwDetailActivity and NonCouSubMerDetail start it. */
	private static Activity sheet(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareForDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("share_content", text);
		intent.putExtras(bundle);
		// setup() takes the activity through create, start and resume, so its buttons answer
		// clicks at once.
		return Robolectric.buildActivity(WeiboShareForDetail.class, intent).setup().get();
	}

	/** What the sign-in and posting service was asked to post. */
	private static List<String> posts() {
		List<String> posts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSnsService")) {
			if (item.msg.startsWith("share to ")) {
				// Cutting the first 9 characters removes the "share to " prefix, leaving the
				// service name and what was posted.
				posts.add(item.msg.substring(9));
			}
		}
		return posts;
	}

	@Test
	public void sheetSharesBySmsAndWeibo() {
		// "BR" in the share text turns into a line break in the SMS body.
		Activity a = sheet("满100减20BR东大街1号");
		a.findViewById(R.id.duanxin_layout).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("满100减20\n东大街1号", sms.getStringExtra("sms_body"));

		// The first click signs in and also posts, which is why two SINA entries appear after two
		// clicks.
		a.findViewById(R.id.weibo_sina_layout).performClick();
		assertTrue(UMSnsService.isAuthorized(a, SHARE_TO.SINA));
		a.findViewById(R.id.weibo_sina_layout).performClick();
		a.findViewById(R.id.weibo_renren_layout).performClick();
		assertEquals("[SINA: {zsyh=满100减20\n东大街1号}, SINA: {zsyh=满100减20\n东大街1号}, RENR: {zsyh=满100减20\n东大街1号}]",
				posts().toString());

		// Empty text is refused before any sign-in: no SMS intent starts, a toast appears and TENC
		// stays unauthorized.
		Activity empty = sheet("");
		empty.findViewById(R.id.duanxin_layout).performClick();
		empty.findViewById(R.id.weibo_qq_layout).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(UMSnsService.isAuthorized(a, SHARE_TO.TENC));
	}

	@Test
	public void qqShareAfterFirstSignInGoesToTencent() {
		Activity a = sheet("满100减20");
		// One click both signs in to TENC and posts the text.
		a.findViewById(R.id.weibo_qq_layout).performClick();
		assertEquals("[TENC: {zsyh=满100减20}]", posts().toString());
	}

	/** The panel in the 附近 and 优惠 tabs' layouts, as fujin and shangquan build it on title_share. */
	private static Activity panel(String text, View.OnClickListener tab) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.user_share_template);
		// WeiboTemplate wires the share buttons of the inflated layout to the given text and tab
		// listener, as the tabs do.
		new WeiboTemplate(a, tab, 1).initFenXiangView(text);
		return a;
	}

	/** NonCouSubMerDetail shares null when the merchant has no coupons; the tabs do on a non-coupon detail. */
	@Test
	public void shareWithoutTextIsRefused() {
		// Both the sheet and the panel must refuse null text in the same way as empty text.
		Activity[] screens = { sheet(null), panel(null, null) };
		for (Activity a : screens) {
			a.findViewById(R.id.duanxin_layout).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void settingsSignInAndOutAndShowStateOnResume() {
		Activity more = Robolectric.buildActivity(MeroActivity.class).setup().get();
		more.findViewById(R.id.my_share).performClick();
		// The settings screen is opened from the very intent that the my_share button on
		// MeroActivity starts.
		Intent intent = shadowOf(more).getNextStartedActivity();
		ActivityController<WeiboShareSetActivity> c = Robolectric.buildActivity(WeiboShareSetActivity.class, intent).setup();
		Activity a = c.get();
		CheckBox sina = (CheckBox) a.findViewById(R.id.weiboshare_sina_checkbox);
		CheckBox renren = (CheckBox) a.findViewById(R.id.weiboshare_renren_checkbox);
		assertFalse(sina.isChecked());
		// A checkbox click signs in when signed out and signs out when signed in.
		sina.performClick();
		assertTrue(UMSnsService.isAuthorized(a, SHARE_TO.SINA));
		sina.performClick();
		assertFalse(UMSnsService.isAuthorized(a, SHARE_TO.SINA));

		// Signing in with SHARE_TO.RENR from a sheet while settings is paused shows that resume
		// re-reads the sign-in state into the checkboxes.
		c.pause();
		sheet("满100减20").findViewById(R.id.weibo_renren_layout).performClick();
		c.resume();
		assertTrue(renren.isChecked());
		assertFalse(sina.isChecked());
	}

	/** Without Umeng, the row a sign-in stores survives the screen's return and resume (the resume deleted it). */
	@Test
	public void ownSignInSurvivesResume() {
		// The flag is static, so it is restored in finally to keep the Umeng path for the other
		// tests.
		Constants.isUmengSNS = false;
		try {
			ActivityController<WeiboShareSetActivity> c = Robolectric.buildActivity(WeiboShareSetActivity.class).setup();
			WeiboShareSetActivity a = c.get();
			// the sign-in page stores the row and brings the screen back
			SQLiteDatabase db = a.openOrCreateDatabase(AccessInfoHelper.DATABASE_NAME, 0, null);
			// Writes the row directly, just as the sign-in page stores it.
			db.execSQL("INSERT INTO accessinfo (blogtype, accesstoken, accesssecret) VALUES ('sina', 't', 's')");
			db.close();
			// Pausing, delivering a new intent and resuming follows how the screen comes back
			// after sign-in.
			c.pause().newIntent(new Intent(a, WeiboShareSetActivity.class)).resume();
			assertTrue(((CheckBox) a.findViewById(R.id.weiboshare_sina_checkbox)).isChecked());
			AccessInfoHelper rows = new AccessInfoHelper(a);
			rows.open();
			// The row must still exist after resume, not only the checked box.
			assertTrue(rows.getAccessInfoByBlogType("sina") != null);
			rows.close();
		} finally {
			Constants.isUmengSNS = true;
		}
	}
}
