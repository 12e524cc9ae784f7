/*
 * Hosts the app's five-tab main screen and holds static state that other screens reach through
 * mSelf, mContext, tab_Host and the flag fields. onCreate stores this instance in the static
 * references, then setupView builds the tab host and initTabView fills it, so setChange has an
 * effect only after that sequence. The activity also receives background task results, using them
 * to replace the share-with-friends text or to close itself after an update, and shows a toast
 * when the version check fails. updatePackage picks a download folder and binds DownloadService,
 * whose connection callback starts downloading appUrl.
 */
package com.pelmetro.Coupons;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.pelmetro.Function.IndexOper;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.sus.DownloadService;
import com.mp.bean.City;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.HttpCaller;
import com.mp.vo.SmsRequest;
import com.mp.vo.VersionRequest;
import com.widget.tab.CTabActivity;
import com.widget.tab.CTabHost;

import java.io.File;
import java.util.ArrayList;

public class Coupons extends CTabActivity implements
		TabHost.OnTabChangeListener, CTabHost.OnTabChangeListener, WebTaskListener {
	final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupView, because initTabView registers the static mSelf as the tab
		// change listener and would otherwise pass null on first creation.
		setContext(this);
		this.appLaction = ((IshangAppLaction) getApplication());
		setupView();
		// exitFlag is static and outlives this activity, so it is reset here to stop an earlier
		// value of 1 from killing the process at the next onPause.
		exitFlag = 0;
	}

	private void setContext(Coupons self) {
		mSelf = self;
		mContext = self;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}
	
	/**
	 * Returns true when IndexOper reports a network. If it does not, a probe request still counts
	 * as connected when it answers with status 200. Any other code shows a dialog offering APN or
	 * Wi-Fi settings and returns false.
	 */
	public boolean checkNetwork() {
		if (!IndexOper.CheckNetwork(this)) {

			String probeUrl = "http://int.coupons-app.example:8080/phoneApp/BasicMessage";
			int code = HttpCaller.getResponseStautsCode(probeUrl);

			if(code!=200){
			EUtil.showDialog(this, "网络连接不可用", "未检测到有效的移动网络接入点(APN)或WIFI设置", "APN设置", null,
					"WIFI设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									"android.settings.DATA_ROAMING_SETTINGS");
							ComponentName cName = new ComponentName(
									"com.android.phone",
									"com.android.phone.Settings");
							intent.setComponent(cName);
							Coupons.this.startActivityForResult(intent,
									1536);
							System.exit(0);
						}

					}, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									"android.settings.WIFI_SETTINGS");
							Coupons.this.startActivityForResult(intent,
									1792);
							System.exit(0);
						}
					});
			return false;
			}
		} 
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Code that sets exitFlag to 1 makes the next pause end the whole process rather than only
		// this activity.
		if (exitFlag == 1)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static final int WELCOME_FINISH = 512;
	
	public static long CURRENT_RELOCATION_TIME;
	public static long LAST_RELOCATION_TIME = System.currentTimeMillis();
	public static boolean lastEnterLettery = false;
	public static int SCREEN_MODE = 1;
	public static int CURRENT_MAIN_PAGE = 1;

	public static int updateFlag = 0;
	public static boolean isclearFlg = false;
	public static int exitFlag = 0;
	/* TAB */
	public static CTabHost tab_Host = null;
	/**
	 * Scratch fields reused by initTabView for every tab; afterwards they hold the values of the
	 * last tab added.
	 */
	static CTabHost.TabSpec spec;
	static Intent intent;
	static ComponentName oneActivity;

	boolean customTitleSupported;

	ArrayList<City> cityArrayList;
	private String cityName;

	public static Coupons mSelf = null;
	/**
	 * Default share text, kept unless updateFriendSms receives a successful server reply with a
	 * body.
	 */
	public static String tellFriendText = "这是一款不错的软件，推荐使用 . 下载地址：http://wap.coupons-app.example/2g/Download.aspx";

	public static Context mContext = null;

	@SuppressWarnings("static-access")
	void setupView() {
		// Window features must be requested before any content is set, so this comes before the
		// tab host is fetched and filled.
		customTitleSupported = requestWindowFeature(Window.FEATURE_NO_TITLE);
		tab_Host = getTabHost();

		// Each tab's content is an Intent naming an activity, so the host gets this activity's
		// local activity manager before any tab is added.
		tab_Host.setup(this.getLocalActivityManager());

		initTabView(this, this);
	}

	/**
	 * Adds five tabs in a fixed order: 主页, 附近, 优惠, 免费, 更多. That gives them indexes 0 to 4 for
	 * setChange, and tab 0 is selected. It reads the static tab_Host, so setupView must already
	 * have assigned it.
	 */
	public static void initTabView(Context context,
			TabHost.OnTabChangeListener tabListenter) {
		Resources res = context.getResources();

		/* 主页 */
		oneActivity = new ComponentName("com.pelmetro.Coupons",
				"com.pelmetro.Coupons.NewShouye");
		spec = tab_Host.newTabSpec("tab1").setIndicator("主页",
				res.getDrawable(R.drawable.a));
		intent = new Intent();
		intent.setComponent(oneActivity);
		spec.setContent(intent);
		tab_Host.addTab(spec);

		/* 附近 */
		oneActivity = new ComponentName("com.pelmetro.Coupons",
				"com.pelmetro.Coupons.fujin");
		spec = tab_Host.newTabSpec("tab2").setIndicator("附近",
				res.getDrawable(R.drawable.b));
		intent = new Intent();
		intent.setComponent(oneActivity);
		spec.setContent(intent);
		tab_Host.addTab(spec);

		/* 优惠 */
		oneActivity = new ComponentName("com.pelmetro.Coupons",
				"com.pelmetro.Coupons.shangquan");
		spec = tab_Host.newTabSpec("tab3").setIndicator("优惠",
				res.getDrawable(R.drawable.c));
		intent = new Intent();
		intent.setComponent(oneActivity);
		spec.setContent(intent);
		tab_Host.addTab(spec);

		/* 最新抽奖 */
		oneActivity = new ComponentName("com.pelmetro.Coupons",
				"com.pelmetro.Coupons.newLotteryActivity");
		spec = tab_Host.newTabSpec("tab5").setIndicator("免费",
				res.getDrawable(R.drawable.d));
		intent = new Intent();
		intent.setComponent(oneActivity);
		spec.setContent(intent);
		tab_Host.addTab(spec);

		/* 更多界面 */
		oneActivity = new ComponentName("com.pelmetro.Coupons",
				"com.pelmetro.Coupons.MeroActivity");
		spec = tab_Host.newTabSpec("tab5").setIndicator("更多",
				res.getDrawable(R.drawable.e));
		intent = new Intent();
		intent.setComponent(oneActivity);
		spec.setContent(intent);
		tab_Host.addTab(spec);
		tab_Host.setCurrentTab(0);
		// The listener registered is mSelf, which onCreate set before setupView called this
		// method.
		tab_Host.setOnTabChangedListener(mSelf);
	}

	/**
	 * index follows the tab order in initTabView. Without a tab host (setupView has not run, as
	 * in the city grid's flow) it does nothing.
	 */
	public static void setChange(int index) {
		if (tab_Host != null) {
			tab_Host.setCurrentTab(index);
		}
	}

	/**
	 * Replaces tellFriendText only when every level is present, the response is "0" and the body
	 * is non-null. Any null or other response keeps the current text.
	 */
	private void updateFriendSms(SmsRequest smsRequest) {
		if (smsRequest != null) {
			Favour favour = smsRequest.getFavour();
			if (favour != null) {
				String res = favour.getResponse();
				if (res != null && res.equals("0")) {
					String body = smsRequest.getSmsBody();
					if (body != null) {
						tellFriendText = body;
					}
				}
			}
		}
	}

	public static boolean onMenuShow(Context context, Menu menu) {
		return true;
	}

	public static boolean onMenuSelected(Context context, int featureId,
			MenuItem item) {
		return true;
	}

	public static String appUrl;
	private static int download_service_counts = 0;
	private DownloadService.DownloadBinder binder;
	private static int updateMethod = 0;

	/**
	 * Stores the URL where the service connection can read it, then chooses where the APK goes.
	 * With external storage mounted it uses Constants.ROOT_PATH; otherwise it uses the private
	 * files directory plus "/".
	 */
	public void updatePackage(int update_method, String url) {
		appUrl = url;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Constants.UPDATEAPK_PATH = Constants.ROOT_PATH;
			Constants.SDCARD_SUPPORT = true;
		} else {
			Constants.UPDATEAPK_PATH = getFilesDir().getPath() + "/";
			Constants.SDCARD_SUPPORT = false;
		}
		updateMethod = update_method;
		startDownloadService();
	}

	public void startDownloadService() {
		// download_service_counts is static and at most 1 here. A previous bind is undone first,
		// with any exception from unbinding only printed, so each call leaves exactly one pending
		// bind.
		if (download_service_counts > 0) {
			try {
				this.unbindService(this.conn);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
			download_service_counts = 0;
		}

		download_service_counts++;
		Intent intent = new Intent(Coupons.this, DownloadService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. Work starts in conn once the
		// binder arrives, not here.
		this.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * On connect, the binder is cast to DownloadService's local binder and told to download
	 * Coupons.appUrl, so appUrl must be set before binding, as updatePackage does.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Coupons.this.binder = (DownloadService.DownloadBinder) service;
			Coupons.this.binder.start(Coupons.appUrl);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	private IshangAppLaction appLaction;

	/**
	 * 保存启动次数
	 */
	public void saveRunningCounts() {
		// Does nothing when no instance has run onCreate, since mContext is set only there.
		if(mContext!=null){
			SharedPreferences sp = mContext.getSharedPreferences(
					"config", 0);
			SharedPreferences.Editor editor = sp.edit();
			// Writes one more than the loaded count, so runCounts 4 stores 5 under "runningcount"
			// in the private "config" file, with commit writing synchronously.
			editor.putLong("runningcount", Constants.runCounts + 1L);
			editor.commit();
		}
	}
	
	
	/**
	 * 保存最后更新软件版本
	 */
	public void saveLastAppVer(String last_app_ver) {
		// Same "config" preferences as saveRunningCounts; the version string is stored as given,
		// null included.
		if(mContext!=null){
			SharedPreferences sp = mContext.getSharedPreferences(
					"config", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lastappversion", last_app_ver);
			editor.commit();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// flags selects the task; obj is checked with instanceof before the cast, so an unexpected
		// result type is ignored.
		switch (flags) {
		case TaskConstants.UpdateApp:
			if (updateFlag == 1) {
				finish();
			}
			break;
		case TaskConstants.RecvSmsFriend:
			if (obj instanceof SmsRequest) {
				updateFriendSms((SmsRequest) obj);
			}
			break;
		case TaskConstants.getVersion2:
			if (obj instanceof VersionRequest) {
				// version check results are not acted on here
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskError(int flags) {
		// Only the version request reports a failure to the user; other task errors and timeouts
		// pass silently.
		switch(flags){
		case TaskConstants.GetVersion:
			Toast.makeText(this, "获取版本失败,请检查网络", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		switch(flags){
		case TaskConstants.GetVersion:
			Toast.makeText(this, "获取版本失败,请检查网络", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onTaskCanceled(int flags) {
	}

	public void deleteInternalStoragePrivate(String filename) {
		// getFileStreamPath resolves the name inside the app's private files directory; the file
		// is deleted if it exists.
		File file = getFileStreamPath(filename);

		if (file != null) {
			file.delete();
		}
	}
}
