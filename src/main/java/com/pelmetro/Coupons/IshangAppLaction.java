/*
 * Holds process-wide state for the app: city and area lists, static category and area selection
 * strings, a static soft-reference bitmap cache, and version info. onCreate reads the package
 * version, stores the phone's IMEI and IMSI in Constants, and classifies the screen size into a
 * mode. A single BestLocationListener is shared for location updates; callers register and
 * unregister it with the system LocationManager through the request and remove methods.
 */
package com.pelmetro.Coupons;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.gps.BestLocationListener;
import com.mp.bean.City;
import com.mp.bean.GetXYSPASInfo;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.Area;
import com.mp.vo.SubArea;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public class IshangAppLaction extends Application {
	public GetXYSPASInfo cityInfo = null;// 记录定位成功的城市信息

	/**
	 * Selection strings shared statically by any code that reads or writes them; they start empty,
	 * not null.
	 */
	public static String cateName = "";
	public static String cateCode = "";
	public static String mainCateCode = "";
	public static String subAreaCode = "";
	public static String subAreaName = "";
	public static String areaCode = "";

	private ArrayList<City> HotcityList = new ArrayList<City>();// 热点城市
	private ArrayList<SubArea> HotSubArea = new ArrayList<SubArea>();// 热门地区
	ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<City> allCityList = new ArrayList<City>();

	public boolean isShowChangeCity = true;

	/** 手机IMEI号码 */
	public String imei;
	/** 手机IMSI号码 */
	public String imsi;
	/** 本地版本号码 */
	public int localVersionCode;
	/** 本地版本名字 */
	public String localVersionName;

	/**
	 * These getters return the live lists, so changes made by a caller are seen by every other
	 * caller.
	 */
	public ArrayList<City> getHotcityList() {
		return HotcityList;
	}

	public void setHotcityList(ArrayList<City> hotcityList) {
		HotcityList = hotcityList;
	}

	public ArrayList<SubArea> getHotSubArea() {
		return HotSubArea;
	}

	public void setHotSubArea(ArrayList<SubArea> hotSubArea) {
		HotSubArea = hotSubArea;
	}

	public ArrayList<Area> getAllAreaList() {
		return areaList;
	}

	public ArrayList<City> getAllCityList() {
		return allCityList;
	}

	public void setAllCityList(ArrayList<City> allCityList) {
		this.allCityList = allCityList;
	}

	/**
	 * Values are soft references, so the garbage collector may clear a bitmap under memory
	 * pressure, and a lookup can find a reference whose get() returns null.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// The empty-string prefix turns a null versionName into the text "null". If the lookup
			// fails, both fields keep their defaults.
			localVersionName = "" + info.versionName;
			localVersionCode = info.versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The identifiers go to Constants; this method leaves the imei and imsi fields unset.
		Constants.phoneImei = tm.getDeviceId();
		Constants.phoneImsi = tm.getSubscriberId();
		
		getScreenSize();
	}

	private void getScreenSize() {
		DisplayMetrics dm = EUtil.getScreenMetrics(this);

		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;

		// 0: low, 1: middle, 2: high resolution
		if (dm.widthPixels <= 240 && dm.heightPixels <= 320) {
			Constants.SCREEN_MODE = 0;
		} else if (dm.widthPixels <= 480 && dm.heightPixels <= 800) {
			Constants.SCREEN_MODE = 1;
		} else{
			Constants.SCREEN_MODE = 2;
		}
		
		Log.i("ishang", "SCREEN_MODE = " + Constants.SCREEN_MODE);
	}
	
	/**
	 * One listener is shared by every caller, and each request registers it with the system
	 * LocationManager.
	 */
	public BestLocationListener mBestLocationListener = new BestLocationListener();

	public BestLocationListener requestLocationUpdates(boolean wantGpsStatus) {
		mBestLocationListener.register(
				(LocationManager) this.getSystemService(Context.LOCATION_SERVICE),
				wantGpsStatus);
		return mBestLocationListener;
	}

	/**
	 * Adds the observer before registering, and always asks for GPS status.
	 */
	public BestLocationListener requestLocationUpdates(Observer observer) {
		mBestLocationListener.addObserver(observer);
		mBestLocationListener.register(
				(LocationManager) this.getSystemService(Context.LOCATION_SERVICE),
				true);
		return mBestLocationListener;
	}

	public void removeLocationUpdates() {
		mBestLocationListener.unregister((LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Removes the observer and then unregisters the shared listener, which also stops updates for
	 * any other observers still attached.
	 */
	public void removeLocationUpdates(Observer observer) {
		mBestLocationListener.deleteObserver(observer);
		removeLocationUpdates();
	}

}
