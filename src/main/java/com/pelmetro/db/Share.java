/*
 * Stores small app settings in SharedPreferences through static save/get pairs, each bound to a
 * fixed key in a fixed private preferences file. Most settings have a file of their own. "config"
 * holds both the cache-clear flag and the install-package path, and "location" holds both the
 * notify flag and the location type. Every write uses commit(), which writes to disk before
 * returning. Every getter passes a default that it returns until the matching save has run.
 */
package com.pelmetro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Share {
	

	public static void saveRunIndex(Context mContext,int runIndex){
		SharedPreferences sp = mContext.getSharedPreferences("runIndex", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putInt("runIndex", runIndex);
		editor.commit();
	}
	
	public static int getRunIndex(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("runIndex", Context.MODE_PRIVATE);
		// Returns 0 until saveRunIndex has stored a value.
		return sp.getInt("runIndex", 0);
	}
	
	/**
	 *保存抽奖本地商家ID 
	 * 
	 * @param mContext
	 * @param merchantID 抽奖商家的id
	 */
	public static void saveLotteryMerchantID(Context mContext,String merchantID){
		SharedPreferences sp = mContext.getSharedPreferences("lotter", Context.MODE_PRIVATE);
		Log.i("log","..............Share....."+merchantID);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString("merchantID", merchantID);
		editor.commit();
	}
	
	
	/**
	 *得到抽奖本地商家ID 
	 * 
	 * @param mContext
	 */
	public static String getLotteryMerchantID(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("lotter", Context.MODE_PRIVATE);
		// Returns an empty string until a lottery merchant id has been saved.
		return sp.getString("merchantID", "");
	}
	
	
	/**
	 * 保存创建桌面图标是否成功标记
	 * @param isSucc
	 */
	public static void saveConfiguration(Context mContext,boolean isSucc){
		SharedPreferences sp = mContext.getSharedPreferences("addShortcut", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putBoolean("shortcut", isSucc);
		editor.commit();
	}
	
	//判断桌面图标是否创建成功
	public static boolean isConfiguration(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("addShortcut", Context.MODE_PRIVATE);
		// Returns false until saveConfiguration stores true.
		return sp.getBoolean("shortcut", false);
	}
	
	
	//保存是否首次进入标记
	public static void saveFristIn(Context mContext, boolean isFrist){
		SharedPreferences sp = mContext.getSharedPreferences("FristIn", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putBoolean("FristIn",isFrist);
		editor.commit();
	}
	
	//判断是否首次进入
	public static boolean isFristIn(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("FristIn", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads as a first entry until saveFristIn is called
		// with false.
		return sp.getBoolean("FristIn", true);
	}
	
	
	//得到保存的城市名称
	
	public static  String getCityName(Context context){
		SharedPreferences sp=context.getSharedPreferences("city", Context.MODE_PRIVATE);
		// Returns an empty string when no city name has been saved.
		return sp.getString("cityName", "");
	}
	

	//保存返回的城市名称

	public static  void saveCityName(Context context,String cityName){
		SharedPreferences sp=context.getSharedPreferences("city", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString("cityName", cityName);
		editor.commit();
	}
	
	//保存城市编码
	
	public static void saveCityCode(Context context,String cityCode){
		// The code lives in its own "cityCode" file, separate from the name in "city", so the two
		// are stored and cleared independently.
		SharedPreferences sp=context.getSharedPreferences("cityCode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString("cityCode", cityCode);
		editor.commit();
	}
	
	
	//得到城市编码

	public static  String getCityCode(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("cityCode", Context.MODE_PRIVATE);
		return sp.getString("cityCode", "");
	}
	
	//记录进行了缓存清理
	public static void saveCacheClearFlg(Context context,boolean flg){
		// A null context makes this a no-op. The save methods without this check would throw
		// NullPointerException instead.
		if(context!=null){
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor  = sp.edit();
			editor.putBoolean("iscacheclear", flg);
			editor.commit();
		}
	}
	
	
	
	public static boolean getClearFlg(Context context){
		// Returns false both for a null context and when the flag was never saved.
		boolean flg=false;
		if(context!=null){
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			if(sp!=null){
				flg=sp.getBoolean("iscacheclear", false);	
			}
				
		}
		return flg;
	}
	
	
	//保存应用下载安装包路径
	public static  void saveAppInstallFile(Context context,String pathName){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		editor.putString("appinstall", pathName);
		editor.commit();
	}
	
	//得到应用下载安装包路径
	public static String getAppInstallPath(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns an empty string when no path is stored or after the config file has been
		// cleared.
		return sp.getString("appinstall", "");
	}
	
	
	public static void removeAppInstallPath(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		// clear() marks every key in "config" for removal, and the editor applies it before the
		// remove at commit. The cache-clear flag is therefore dropped along with appinstall.
		editor.clear();
		editor.remove("appinstall");
		editor.commit();
		
	}
	
	public static void removeConfig(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = sp.edit();
		// Empties every key in the config file, which covers both iscacheclear and appinstall.
		editor.clear();
		editor.remove("config");
		editor.commit();
		
	}
	
	//定位所用到的位置信息
	public static void saveLocationInfo(Context context,boolean notify_flg,int loc_type){
		// Writes both location values in one commit. saveLocationType changes only locType and
		// keeps the stored notify flag.
		if(context!=null){
			SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor  = sp.edit();
			editor.putBoolean("notifyFlg", notify_flg);
			editor.putInt("locType", loc_type);
			editor.commit();
		}
	}
	
	public static void saveLocationType(Context context,int loc_type){
		if(context!=null){
			SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor  = sp.edit();
			editor.putInt("locType", loc_type);
			editor.commit();
		}
	}
	
	
	public static boolean getNotifyFlgFromLocInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		// Defaults to true when no notify flag has been saved; the context must not be null here.
		return sp.getBoolean("notifyFlg", true);
	}
	
	public static int getLocTypeFromLocInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		// Returns 0 until a location type has been saved by either location save method.
		return sp.getInt("locType", 0);
	}
	
}
