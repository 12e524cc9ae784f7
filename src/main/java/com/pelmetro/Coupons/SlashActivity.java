/*
 * Runs the launch screen: onCreate counts the run, checks the network, starts cell-based and Baidu
 * location lookups, loads saved settings on a background task and schedules a routing message 4000
 * ms later. onStart asks the server for version data, and the reply reaches onTaskComplete. That
 * reply refills the app's city and area lists, rewrites the area and category files when their
 * versions changed, saves versions to the "config" preferences and may broadcast an update intent.
 * The first Baidu fix triggers a single city lookup whose result goes to the application object
 * and BundleFlags. When the delayed message fires, the handler reloads the lists from a bundled
 * asset and opens the next screen based on first run and the saved city.
 */
package com.pelmetro.Coupons;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelmetro.db.Share;
import com.pelmetro.global.CityInterface;
import com.pelmetro.global.RecommendImgTask;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.tools.AppTools;
import com.ishang.location.wifi.CellLocationManager;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengConstants;
import com.mp.bean.GetXYSPASInfo;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.IOUtils;
import com.mp.utils.LjwLog;
import com.mp.utils.XML2Bean;
import com.mp.vo.App;
import com.mp.vo.VersionRequest;

import java.io.File;
import java.io.IOException;

/**
 * 此 类作用是用于启动界面至主界面之间的切换
 *
 */
public class SlashActivity extends BaseActivity implements CityInterface,
		WebTaskListener {

	private Context mContext;

	/**
	 * Application object whose city, area and hot lists this screen fills, and whose cityInfo
	 * receives the city lookup result.
	 */
	IshangAppLaction myApp;

	/**
	 * Set from the stored clear flag in clearCache.
	 */
	public boolean isclearFlg = false;

	// 闪屏解决毫秒数
	private int splashTimeout = 4000;
	/**
	 * Created with the field, so it is bound to the thread that builds the activity and handles
	 * the delayed routing message there.
	 */
	private SplashScreenHandler mMsgHandler = new SplashScreenHandler();
	// Handler消息常量
	private static final int MSG_START_MAIN_ACTIVITY = 0;

	/**
	 * Cell-based locator; it reports through location(), which stops it.
	 */
	CellLocationManager manager;

	int tag;

	// 城市查询只在第一次定位时发出
	int index;

	public LocationClient mLocationClient = null;

	public MyLocationListenner myListener = new MyLocationListenner();

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregisters and stops in case no fix arrived; the listener also does both after the first
		// fix.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (intent != null) {
			LjwLog.logI("sitelog", "remove");
			this.removeStickyBroadcast(intent);
		}
	}

	/**
	 * Update broadcast kept by detectSus so that onPause can remove it; it stays null when no
	 * update was sent.
	 */
	Intent intent;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcom);
		Constants.notificationName = "掌上优惠";
		isFinish = true;
		mContext = this;

		// Increments the persisted launch counter by one on every creation.
		Share.saveRunIndex(mContext, Share.getRunIndex(mContext) + 1);

		// When offline, offers APN or Wi-Fi settings; either button opens that settings screen and
		// then ends the process with System.exit.
		if (!EUtil.checkNetwork(this)) {
			EUtil.showDialog(this, "网络连接不可用",
					"未检测到有效的移动网络接入点(APN)或WIFI设置", "APN设置", null, "WIFI设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_DATA_ROAMING_SETTINGS);
							ComponentName cName = new ComponentName(
									"com.android.phone",
									"com.android.phone.Settings");
							intent.setComponent(cName);

							startActivityForResult(intent, 1536);
							System.exit(0);
						}
					}, null, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							startActivityForResult(intent, 1792);
							System.exit(0);

						}
					});

		}

		myApp = (IshangAppLaction) this.getApplication();
		// The cell locator gets this activity as listener, and its fix arrives in location().
		manager = CellLocationManager.instance(this);
		manager.addActvityToListener(this);
		manager.start();

		if (Constants.isUmengUpdate) {
			Log.i("applog", "-------");
			MobclickAgent.update(this);
			MobclickAgent.setUpdateOnlyWifi(false);
		}
		// 获取手机分辨率
		Constants.TARGET_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Constants.TARGET_WIDTH = getResources().getDisplayMetrics().widthPixels;

		// The handler routes to the next screen after splashTimeout, 4000 ms.
		Message msg = new Message();
		msg.what = MSG_START_MAIN_ACTIVITY;
		mMsgHandler.sendMessageDelayed(msg, splashTimeout);

		// Loads the network label and the saved config off the main thread.
		new myAsy().execute();
		// 初始化360推荐图片
		if (Constants.is360ChannelId) {
			String channelID = getResources().getString(R.string.ChannelID);
			// Keeps the channel text after the first colon, so "a:b" gives "b"; with no colon
			// indexOf gives -1 and the whole string stays.
			channelID = channelID.substring(channelID.indexOf(":") + 1);
			String request = "<favour cmd=\"GetFirstPage\" version=\""
					+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
					+ Constants.myPhoneNumber + "\" IMEI=\""
					+ Constants.phoneImei + "\" " + "ChannelID=\"" + channelID
					+ "\" /> </favour>";
			RecommendImgTask task = RecommendImgTask.newTask(TaskConstants.GetFirstPage,
					SlashActivity.this);
			task.execute(request);

		}

		// 新的百度定位
		mLocationClient = new LocationClient(myApp.getApplicationContext());

		// The listener is registered and the options are set before start(), so the first fix
		// reaches myListener.
		mLocationClient.registerLocationListener(myListener);

		setLocationOption();

		mLocationClient.start();

	}

	/**
	 * Callback from the cell locator: x is stored as latitude and y as longitude, both as strings,
	 * and then the locator is stopped so later fixes are not taken.
	 */
	public void location(double x, double y) {
		Constants.mLatitude = x + "";
		Constants.mLongitude = y + "";
		Log.i("applog", "自己定位成功");
		manager.stop();
	}

	private class SplashScreenHandler extends Handler {

		public void handleMessage(Message msg) {
			int what = msg.what;

			super.handleMessage(msg);
			switch (what) {
			case MSG_START_MAIN_ACTIVITY: {
				try {

					// Replaces the application's city, hot city, hot sub-area and area lists with
					// those from the bundled appversion.xml. updateVersion clears and refills the
					// same four lists from the server, so whichever runs later decides their
					// contents. An IOException only skips this refill.
					VersionRequest versionRequest = XML2Bean
							.XML2VersionRequest2(getAssets().open(
									"appversion.xml"));
					myApp.getAllCityList().clear();
					myApp.getAllCityList().addAll(
							versionRequest.getCityArrayList());
					myApp.getHotcityList().clear();
					myApp.getHotcityList()
							.addAll(versionRequest.getHotArray());
					myApp.getHotSubArea().clear();
					myApp.getHotSubArea().addAll(
							versionRequest.getHotSubArea());
					myApp.getAllAreaList().clear();
					myApp.getAllAreaList().addAll(versionRequest.getAreas());

				} catch (IOException e) {
					e.printStackTrace();
				}
				// 判断是不是第一次登录进来 如果是则进入到引导界面
				if (Share.isFristIn(mContext)) {
					Intent in = new Intent(SlashActivity.this,
							MindMapActivity.class);
					startActivity(in);

					SlashActivity.this.finish();

				} else {

					// 判断他是不是选择了城市 如果选择了直接进入主界面
					String cityName = Share.getCityName(mContext).toString();
					Log.i("sitelog", "cityName" + cityName);
					if (cityName.startsWith("北京")) {
						Intent in = new Intent(SlashActivity.this,
								Coupons.class);
						startActivity(in);
						SlashActivity.this.finish();
					} else if ("".equals(cityName.trim())) {
						Intent in = new Intent();
						in.setClass(SlashActivity.this, CitySearchActivity.class);
						in.putExtra("gone", "gone");
						startActivity(in);
						SlashActivity.this.finish();
					} else {
						Intent in = new Intent(SlashActivity.this,MyMainActivity.class);
						startActivity(in);
						SlashActivity.this.finish();
					}
				}

			}
				break;
			}
		}
	}

	public void getVersionNew() {
		// Sends phone, IMEI and the current app, area and style versions; the server reply comes
		// back to onTaskComplete under getVersion2.
		String request = "<favour cmd=\""
				+ BundleFlags.GetVersionNew2 + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\" />"
				+ "<app productid=\"android\" appver=\""
				+ Constants.ljw_appversion + "\" areaver=\""
				+ Constants.sqversion + "\" stylever=\""
				+ Constants.cxversion + "\" /></favour>";

		WebTask.newTask(TaskConstants.getVersion2, this).execute(
				request);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen sends the version request again.
		getVersionNew();
	}

	@SuppressWarnings("rawtypes")
	class myAsy extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			if (Constants.isUeng) {
				MobclickAgent.onError(SlashActivity.this);

			}
			UmengConstants.enableCacheInUpdate = true;

			// Wi-Fi is labeled "cmnet"; otherwise the label comes from AppTools.checkNet.
			if (AppTools.isWifi(mContext)) {
				Constants.net = "cmnet";
			} else {
				Constants.net = AppTools.checkNet(mContext);
			}
			Log.i("devlog", "-----myAsy()");

			IOUtils.createSDDir();
			loadConfig();

			return null;
		}

	}

	public void getCityName(String mapX, String mapY) {
		// Sends the lookup only while index is 0, so only the first call does; index still counts
		// every call. Callers pass longitude as mapX and latitude as mapY.
		if (index == 0) {
			String request = "<favour cmd=\"GetXYSPASInfo\" version=\""
					+ Constants.ljw_appversion
					+ "\" ><location MapX=\""
					+ mapX
					+ "\" MapY=\""
					+ mapY + "\" ></location></favour>";

			WebTask.newTask(TaskConstants.GetXYSPASInfo, this).execute(request);
		}
		index++;
	}

	/**
	 * The three CityInterface methods all return null here.
	 */
	@Override
	public String getCity(String city) {
		return null;
	}

	@Override
	public String getLaLi(String la) {

		return null;
	}

	@Override
	public String getLong(String Long) {

		return null;
	}

	/**
	 * Copies saved values from the "config" preferences into Constants. Missing area, style and
	 * server versions default to "1.0", a missing app version keeps the current one, and the last
	 * known server app version defaults to the app version.
	 */
	public void loadConfig() {

		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("config",
					Context.MODE_PRIVATE);

			if (sp != null) {
				// 读取保存的电话号码
				Constants.myPhoneNumber = sp.getString("phone", "");

				Constants.ljw_appversion = sp.getString("appversion",
						Constants.ljw_appversion);
				 Constants.serversion = sp.getString("serversion", "1.0");;
				 Constants.sqversion = sp.getString("sqversion", "1.0");
				 Constants.cxversion = sp.getString("cxversion", "1.0");
				// 获取程序运行次数
				Constants.runCounts = sp.getLong("runningcount", 0);
				Constants.server_new_app_version = sp.getString(
						"lastappversion", Constants.ljw_appversion);

				IOUtils.createPopuFile(this);

			}

		}
	}

	/**
	 * When the stored clear flag is set, deletes the installed package file and the config, then
	 * resets the flag so the clearing happens once per setting.
	 */
	public void clearCache() {
		isclearFlg = Share.getClearFlg(this);

		if (isclearFlg) {

			IOUtils.deleteInstallApp(mContext);
			Share.removeConfig(mContext);
			Share.saveCacheClearFlg(mContext, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, so back cannot leave the splash screen before routing.
		return true;
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		switch (flags) {
		case TaskConstants.GetXYSPASInfo:
			// A null result sets the city label to 定位中 and leaves localCode unchanged.
			myApp.cityInfo = (GetXYSPASInfo) obj;

			BundleFlags.locaCity = myApp.cityInfo != null ? myApp.cityInfo
					.getCity_name() : "定位中";

			Log.i("applog", BundleFlags.locaCity + "");
			if (myApp.cityInfo != null) {
				BundleFlags.localCode = myApp.cityInfo.getCity_code();
			}
			break;

		case TaskConstants.getVersion2:

			VersionRequest versionRequest;
			// Only a VersionRequest reply is applied; null or any other result is ignored.
			if (obj != null && obj instanceof VersionRequest) {
				versionRequest = (VersionRequest) obj;
				initAppConfig(versionRequest);
			}

			break;
		}

	}

	@Override
	public void onTaskCanceled(int flags) {

	}

	@Override
	public void onTaskError(int flags) {
	}

	@Override
	public void onTaskTimeUp(int flags) {
	}

	private void initAppConfig(final VersionRequest versionRequest) {

		// Posts the work so that updateVersion always runs on the UI thread, whatever thread
		// delivered the reply.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateVersion(versionRequest);
			}
		});

	}

	private void updateVersion(VersionRequest versionRequest) {
		Log.i("devlog", "updateVersion 执行");

		if (versionRequest != null) {

			try {
				// With no App the method returns at once, which also skips saveOhterConfig and
				// detectSus below.
				if (versionRequest.getApp() == null) {
					return;
				}
				App app = versionRequest.getApp();
				myApp.getAllCityList().clear();
				myApp.getAllCityList().addAll(
						versionRequest.getCityArrayList());
				myApp.getHotcityList().clear();
				myApp.getHotcityList().addAll(versionRequest.getHotArray());
				myApp.getHotSubArea().clear();
				myApp.getHotSubArea().addAll(versionRequest.getHotSubArea());
				myApp.getAllAreaList().clear();
				myApp.getAllAreaList().addAll(versionRequest.getAreas());

				LjwLog.logI("devlog", Constants.sqversion + " 商圈版本 = "
						+ app.areaver);

				// 判断商圈是否需要更新
				File sqF = new File(getFilesDir() + Constants.shangquanUrl);

				// Rewrites the area file when the server area version differs from the saved one
				// or the file is missing; the new version goes into Constants so that
				// saveOhterConfig persists it.
				if (!app.areaver.equals(Constants.sqversion) || sqF == null || sqF.exists() == false) {
					Constants.sqversion = app.areaver;

					IOUtils.updateArea(this, versionRequest.getAreas());
				}

				// 判断菜系是否需要更新
				File caixitF = new File(getFilesDir() + Constants.categoryUrl);

				// The style version follows the same rule and gates both the category file and the
				// price file.
				if (!app.stylever.equals(Constants.cxversion) || caixitF == null
						|| caixitF.exists() == false) {
					Constants.cxversion = app.stylever;
					IOUtils.updateCategory(this, versionRequest.getCategory());
					IOUtils.updatePrice(this, versionRequest.getPrices());
				}

			}

			// 以上逻辑完成 应用程序应该可以直接进入主界面了
			catch (Exception e) {

				e.printStackTrace();
				EUtil.Log("file err:" + e.toString());
			}
			// 检测版本号 应该去检测版本问题
			saveOhterConfig();
			detectSus(versionRequest);
		}

	}

	/**
	 * 检测是否有新的APP版本，有则发送更新广播
	 * 
	 * @param versionRequest
	 */
	private void detectSus(VersionRequest versionRequest) {

		// 检测是否有新的APP版本 如果有新的APP版本号 先下载
		float server_app_ver = Float.parseFloat(versionRequest.getApp().appver);
		float client_app_ver = Float.parseFloat(Constants.ljw_appversion);
		System.out.println("  客户端    " + client_app_ver + "  服务器版本     "
				+ server_app_ver);
		// 本地保存的最新服务器版本号
		float last_app_ver = Float.parseFloat(Constants.server_new_app_version);
		// Versions compare as floats. A broadcast is sent when the server version is newer than
		// the last saved one, or otherwise newer than the client. For example, saved 1.2 with
		// server 1.3 broadcasts; saved 1.3, server 1.3 and client 1.2 broadcasts; client 1.3
		// returns.
		if (!(last_app_ver < server_app_ver)) {
			LjwLog.logI("sitelog", client_app_ver + " 版本  " + server_app_ver);
			if (client_app_ver >= server_app_ver) {
				return;
			}

		}
		// With Constants.isUmengUpdate set nothing is broadcast, since onCreate already started
		// the library's own update check; otherwise COM_FANG_UPDATE carries the App.
		if (Constants.isUmengUpdate) {

		} else {
			intent = new Intent("COM_FANG_UPDATE");
			intent.putExtra("app", versionRequest.getApp());
			this.sendBroadcast(intent);
		}
	}

	/**
	 * 保存其他参数 版本号和手机号
	 */
	public void saveOhterConfig() {

		// Writes phone and the three version strings under the keys loadConfig reads; commit
		// writes synchronously.
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("phone", Constants.myPhoneNumber);
				editor.putString("serversion", Constants.serversion);
				editor.putString("sqversion", Constants.sqversion);
				editor.putString("cxversion", Constants.cxversion);
				editor.commit();
			}
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored; the first real fix stores coordinates, requests the city and
			// stops the client so no further scans arrive.
			if (location == null)
				return;
			else {
				Constants.baidu_mLatitude = location.getLatitude();
				Constants.baidu_mLongitude = location.getLongitude();

				getCityName(Constants.baidu_mLongitude + "",
						Constants.baidu_mLatitude + "");

				Log.i("applog", "百度定位地址：" + location.getAddrStr());

				mLocationClient.unRegisterLocationListener(myListener);
				mLocationClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			// Like onReceiveLocation, but without the city lookup.
			if (poiLocation == null) {
				return;
			} else {

				Constants.baidu_mLatitude = poiLocation.getLatitude();
				Constants.baidu_mLongitude = poiLocation.getLongitude();

				mLocationClient.unRegisterLocationListener(myListener);
				mLocationClient.stop();

			}
		}
	}

	private void setLocationOption() {

		// GPS on, bd09ll coordinates and a scan every 500 ms; the repeating scans end when the
		// listener stops the client after its first fix.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");

		int span = 500;

		option.setScanSpan(span);
		option.setPriority(2);
		mLocationClient.setLocOption(option);

	}

	/**
	 * Callback type for handing over a Location; this class does not implement it.
	 */
	public interface InterfaceBestLocaton {
		public void getBestLocation(Location location);
	}

}
