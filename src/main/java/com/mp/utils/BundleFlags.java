/*
 * Shared static values: request action names as string constants, plus mutable fields holding the
 * current location, style, price and city selections that other code reads and overwrites. None of
 * the fields are guarded, so the last write wins.
 */
package com.mp.utils;

public class BundleFlags {
	public final static String GetChainCouponList = "GetChainCouponList",
	                   GetChainCoupon = "GetChainCoupon",
	                   GetFirstPage = "GetFirstPage",
	                   GetMerchantList = "GetMerchantList",
	                   GetCouponList = "GetCouponList",
	                   QryMerByArea = "QryMerByArea3",
	                   SendUserInfo = "SendUserInfo",
	                   GetHealthInfo = "GetHealthInfo",
	                   GetRecoMerchant = "GetRecoMerchant",
	                   QryMerByXYNew = "QryMerByXYNew",
	                   GetChainMerchant = "GetChainMerchant",
	                   GetChainMap= "GetChainMap",
	                   GetLottery = "GetLottery",
	                   QueryLottery = "QueryLottery",
	                   SentLottery ="SentLottery";
	                   
	/**
	 * These action names are static but not final, so any code can reassign them.
	 */
	public static String GetVersionNew = "GetVersionNew";
	public static String GetVersionNew2 = "GetVersionNew2";
	public static String RecmFriend = "RecmFriend";
	public static String SendFeedBack = "SendFeedBack";
	public static String GetMerCoupon = "GetMerCoupon";
	public static String GetCouponDetail = "GetCouponDetail";
	public static String GetMap = "GetMap";
	public static String GetMerchDetail = "GetMerchDetail";
	
	/**
	 * Fixed values 1 and 2; mainToShangquan starts at 0, which matches neither.
	 */
	public final static int shangquanAction1 = 1,  
	                  shangquanAction2 = 2;  
	
	public static int  mainToShangquan = 0;  
	
	/**
	 * Codes are kept as strings and start at "0" until a selection replaces them.
	 */
	public static String  locationCitycode = "0";
	public static String  locationAreacode = "0";
	public static String  locationSubCode = "0";
	
	public static String styleCatecode = "0";
	public static String styleStyleCode = "0";
	
	public static String pricePriceid = "0";
	
	public static String allCityPower = "";
	
	/**
	 * Initial text shown for the city until located code overwrites it.
	 */
	public static String locaCity = "定位中";

	public static String localCode = "";
	
	public static String DownloadCoupon = "DownloadCoupon";
	public static String Uninstall = "Uninstall";
	
	
}
