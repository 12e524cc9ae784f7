/*
 * Tests the app's update path under Robolectric with real bound services. Two ways in are covered:
 * the 检查更新 button on the 更多 tab, and the update announced at start through the COM_FANG_UPDATE
 * broadcast and UpdateActivity. Both lead to a download, a notification and an install Intent.
 * System properties read by the test server choose its replies: server.appver offers a newer
 * version and server.fault makes one command fail. tearDown clears them, so each test starts
 * against an up-to-date, working server, and the helpers collect every Intent the application
 * started, whether it came from an activity, a receiver or a service.
 */
package com.pelmetro.Coupons;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mp.utils.BundleFlags;
import com.mp.vo.App;
import com.pelmetro.db.Share;
import com.pelmetro.global.DownUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * 检查更新 on the 更多 tab, and the update announced at start (COM_FANG_UPDATE, UpdateReciver,
 * UpdateActivity), both downloading through DownloadService from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The package's location on the test server, passed straight to DownUtil.requestObject.
	 */
	private static final String APK = "http://api.example:8080/download/Coupons.apk";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.allowEmbeddedActivities();
		BundleFlags.locaCity = "定位中";
		// Bound services are created and connected as on a device.
		System.setProperty("robolectric.bindRealServices", "true");
		// A seen guide and a saved 北京 make the splash start Coupons.
		Share.saveFristIn(app, false);
		Share.saveCityName(app, "北京");
		Share.saveCityCode(app, "1");
	}

	@After
	public void tearDown() {
		// Cleared after each test so a later test in the same JVM does not inherit these settings.
		System.clearProperty("robolectric.bindRealServices");
		System.clearProperty("server.appver");
		System.clearProperty("server.fault");
	}

	/** The splash's run: every screen it started, in order. */
	private List<Intent> splash() {
		// Builds the splash and advances 4 s of simulated time so its delayed navigation runs.
		Robolectric.buildActivity(SlashActivity.class).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		return started();
	}

	private List<Intent> started() {
		List<Intent> l = new ArrayList<Intent>();
		// Drains the application's queue of started Intents; each call returns only what was
		// started since the previous drain.
		for (Intent in; (in = shadowOf(app).getNextStartedActivity()) != null;) {
			l.add(in);
		}
		return l;
	}

	private static Intent find(List<Intent> l, Class<?> c) {
		for (Intent in : l) {
			// Implicit Intents, such as the installer's, have no component and are skipped.
			if (in.getComponent() != null && in.getComponent().getClassName().equals(c.getName())) {
				return in;
			}
		}
		return null;
	}

	private MeroActivity more() {
		// The Coupons Intent is the one the splash starts for 北京; tab index 4 is the 更多 screen.
		Coupons tabs = Robolectric.buildActivity(Coupons.class, find(splash(), Coupons.class)).setup().get();
		((ViewGroup) tabs.findViewById(R.id.tabs)).getChildAt(4).performClick();
		return (MeroActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for the download to finish and returns the installer Intents started by then. */
	private List<Intent> installers() throws InterruptedException {
		// A non-empty install path saved in Share means the download has finished.
		TestSupport.waitFor(() -> !Share.getAppInstallPath(app).isEmpty());
		List<Intent> l = new ArrayList<Intent>();
		// Ten rounds of a 30 ms sleep plus a looper idle collect installer Intents posted shortly
		// after the path was saved, and would also catch a second one, which checkInstalled
		// rejects.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(getMainLooper()).idle();
			for (Intent in : started()) {
				// Only Intents carrying the Android package MIME type count as installers.
				if ("application/vnd.android.package-archive".equals(in.getType())) {
					l.add(in);
				}
			}
		}
		return l;
	}

	private static AlertDialog updateDialog() {
		// Polls until the newest dialog's title is 版本更新; String.valueOf turns a null title into a
		// string the comparison can take.
		TestSupport.waitFor(() -> "版本更新".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void checkInstalled(List<Intent> installers) {
		// Exactly one installer: a second would mean the install step ran twice.
		assertEquals(1, installers.size());
		assertEquals(Intent.ACTION_VIEW, installers.get(0).getAction());
		// The file is read from the path of the Intent's data Uri; it must be named Coupons.apk
		// and be non-empty.
		File apk = new File(installers.get(0).getData().getPath());
		assertEquals("Coupons.apk", apk.getName());
		assertTrue(apk.length() > 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted carries the ticker text 开始下载.
		assertEquals("开始下载", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void checkUpdateWhenUpToDate() {
		MeroActivity more = more();
		more.findViewById(R.id.my_update).performClick();
		// With the server's default version there is no dialog, only this toast.
		TestSupport.waitFor(() -> "当前软件为最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkUpdateDownloadsAndOpensInstallerOnce() throws Exception {
		// With 2.58 offered the update dialog appears, as updateDialog waits for.
		System.setProperty("server.appver", "2.58");
		MeroActivity more = more();
		more.findViewById(R.id.my_update).performClick();
		AlertDialog ask = updateDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click, which starts the download.
		shadowOf(getMainLooper()).idle();
		checkInstalled(installers());
	}

	@Test
	public void checkUpdateCancelSendsRecmFriend() {
		System.setProperty("server.appver", "2.58");
		MeroActivity more = more();
		more.findViewById(R.id.my_update).performClick();
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The request sent after cancelling is checked in the "net" log tag, where the XML sent
		// contains cmd="RecmFriend".
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("net").stream()
				.anyMatch(l -> l.msg.contains("cmd=\"RecmFriend\"")));
	}

	/** A reply with res="1" (no app element) crashed the screen. */
	@Test
	public void checkUpdateRefusedShowsServerText() {
		// Makes the server refuse the GetVersionNew command.
		System.setProperty("server.fault", "GetVersionNew");
		MeroActivity more = more();
		more.findViewById(R.id.my_update).performClick();
		TestSupport.waitFor(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
		// No update dialog is kept on the screen after the refusal.
		assertNull(more.myDialog);
	}

	@Test
	public void updateAnnouncedAtStartDownloads() throws Exception {
		System.setProperty("server.appver", "2.58");
		// The splash's 4 s is never advanced here; the Intent to UpdateActivity arrives while
		// waitFor runs the due tasks.
		Robolectric.buildActivity(SlashActivity.class).setup();
		List<Intent> l = new ArrayList<Intent>();
		// Each poll appends the newly started Intents to l, because started() drains the queue and
		// an Intent seen once would otherwise be lost.
		TestSupport.waitFor(() -> {
			l.addAll(started());
			return find(l, UpdateActivity.class) != null;
		});
		Intent in = find(l, UpdateActivity.class);
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, in).setup().get();
		// Only the dialog shows over the app (the window was opaque black, with a title).
		assertTrue(update.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent }).getBoolean(0, false));
		assertTrue(update.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("修复已知问题\n列表加载更快",
				((TextView) ask.findViewById(R.id.newversion_desc_info)).getText().toString());
		// The newest version seen is kept (it was saved as null).
		assertEquals("2.58", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("lastappversion", null));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The activity finishes once the dialog is accepted; the download goes on in the service.
		TestSupport.waitFor(update::isFinishing);
		checkInstalled(installers());
	}

	/** The package was saved to shared storage, where another app could swap it before the install. */
	@Test
	public void downloadedPackageIsInstalledFromTheAppsOwnFolder() {
		// Code 2 with the package URL downloads and starts the installer before the call returns,
		// since the install Intent is read straight afterwards without waiting.
		DownUtil.requestObject(2, app, APK);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The file is expected in the app's own files directory, under the name newandroid.apk.
		assertEquals(new File(app.getFilesDir(), "newandroid.apk").getPath(), install.getData().getPath());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/** An update file that can't be reached opened "already downloaded, install?" from the service. */
	@Test
	public void unreachableUpdateFileReportsConnectionError() {
		App a = new App();
		a.appver = "2.58";
		// A URL the download cannot reach.
		a.url = "http://api.example:8081/download/Coupons.apk";
		a.upinfo = "";
		// Sends the same broadcast the start uses; handling it starts UpdateActivity with the App
		// in its "app" extra.
		app.sendBroadcast(new Intent("COM_FANG_UPDATE").putExtra("app", a));
		shadowOf(getMainLooper()).idle();
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, find(started(), UpdateActivity.class))
				.setup().get();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		TestSupport.waitFor(() -> "与服务器连接错误".equals(ShadowToast.getTextOfLatestToast()));
		// Either the newest dialog is still the one just accepted, or whatever replaced it is not
		// showing: no second dialog is left on screen.
		assertFalse(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(update.isFinishing());
	}
}
