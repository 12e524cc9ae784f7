/*
 * Collects app-wide values in static fields: fixed codes for pages, update modes, coupon kinds,
 * screen modes, file save targets and timeouts, plus non-final fields that hold runtime state such
 * as screen size, device identifiers, location, data versions, server and storage paths. Labels
 * for Umeng event statistics are grouped by a short key field followed by the label strings for
 * that group. The non-final fields are plain statics with no synchronization, so every reader sees
 * whatever value was last assigned.
 */
package com.mp.utils;

import android.os.Environment;

public class Constants {
	/**
	 * No initializer, so both hold 0 until some other code assigns the real screen size.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * Page codes 1 to 7, with 8 at IMAGE_SWITCHER_GALLERY_PAGE, are all distinct, so one int can
	 * tell which page is meant.
	 */
	public static final int MAIN_PAGE = 1;
	public static final int SHANGQUAN_PAGE = 3;
	public static final int FUJIN_PAGE = 2;
	public static final int CHOUJIANG_PAGE = 4;
	public static final int MAP_PAGE = 6;
	public static final int MAIDANGLAO_MAP_PAGE = 7;
	public static final int MORE_PAGE = 5;
	public static final int SELF_UPDATE = 0;// 自动完成启动升级功能（更新）
	public static final int HAND_UPDATE = 1;// 手动登录时完成功能升级
	public static String notificationName = "掌上优惠";//通知栏名称
	public static String aszkUrl = "http://download.store.example/app2.apk";
	public static boolean isUmengUpdate = false;//是否使用友盟自己升级功能
	public static boolean is360ChannelId = false;//是否投放为360助手

	public static boolean isUeng = true;//是否统计友盟
	public static boolean isUmengSNS = true;//是否使用友盟消息分享
	public static String myLocationCity = "";// 当前所在城市
	public static String phoneImei = "000000";// 设备号
	public static String phoneImsi = "000000";// 用户号
	public static String myPhoneNumber = "00000000000"; // 用户电话号
	/**
	 * Both version strings start equal, so the installed and server versions match until the
	 * server value is replaced.
	 */
	public static String ljw_appversion = "2.57";
	public static String serversion = "1.0";
	public static String sqversion = "1.0";// 商圈数据版本号
	public static String cxversion = "1.0";// 抽奖数据版本号
	public static String server_new_app_version = "2.57";
	/**
	 * Stored as strings and left null until a position is known, unlike the Baidu doubles below,
	 * which default to 0.0.
	 */
	public static String mLongitude = null;  //经度
	public static String mLatitude = null;	 //纬度
	public static long runCounts = 0;//存储软件运行次数
	
    //百度地图使用使用的经纬度
    public static double baidu_mLatitude;
    public static double baidu_mLongitude;
	
	/**
	 * Legal even though NORMAL_SCREEN is declared further down, because it is a compile-time
	 * constant referenced through the class name; the mode starts as 1.
	 */
	public static int SCREEN_MODE = Constants.NORMAL_SCREEN;//分辨率模式
	public static final String ipweb = "api.coupons.example:8080";
	
	public static boolean isHaveContacts = true;//检测手机本地是否携带电话簿信息
	/**
	 * Starts with the same value as defualtPicServer, but only this field can be reassigned.
	 */
	public static String picServer = "http://api.coupons.example:8080/uploads/";// 照片服务器
	
	public static final String defualtPicServer = "http://api.coupons.example:8080/uploads/";// 照片服务器
	public static String mapKey = null;
	public static boolean LOG_ON = false;		//用于判断是否开启日志
	public static boolean GPS_DETECT_ON = true;	  //用于判断是否开启Gps检测
	/**
	 * These paths repeat the ROOT_PATH directory as literals, so changing ROOT_PATH does not move
	 * them.
	 */
	public static String recordfile = "/sdcard/zsyh/userbehavior.txt";
	public static String ROOT_PATH = "/sdcard/zsyh/";
	public static String PIC_PATH = "/sdcard/zsyh/pic/";
	public static String TMP_PATH = "/sdcard/zsyh/temp/";
	public static String requestTime = "/sdcard/zsyh/requestTime.txt";		//请求更新间隔
	/**
	 * Screen modes are ordered by size: small 0, normal 1, large 2.
	 */
	public final static  int NORMAL_SCREEN = 1;//正常屏幕 
	public final static  int SMALL_SCREEN = 0;//小屏幕
	public final static  int LARGE_SCREEN = 2;//大的屏幕
	/**
	 * Coupon list kinds are 1 to 3; note that NEW_COUPON is 1 and HOT_COUPON is 2.
	 */
	public final static  int HOT_COUPON = 2;//热卖优惠券
	public final static  int NEW_COUPON = 1;//最新优惠券
	public final static  int RECOMMEND_COUPON = 3;//推荐优惠券
	/**
	 * Coupon types are 0 to 2, with plain coupons at 0.
	 */
	public final static  int COUP_NORMAL = 0;//普通优惠券
	public final static  int COUP_NON_GM = 1;//非通用优惠券
	public final static  int COUP_GM = 2;//非通用/计次 优惠券
	public final static  int LOCATION_OF_DEFAULT = 0;//明确地址的三种 情况  借口人员给定的 
	public final static  int LOCATION_OF_INTERIOR = 1;//内部.
	public final static  int LOCATION_OF_OUTSIDE = 2;//外部.
	/**
	 * Marks which screen opened the chain merchant list: 1 for recommendations, 2 for business
	 * districts.
	 */
	public final static  int RECOMMEND_TO_CHAIN = 1;//连锁商家列表
	public final static  int SHANGQUAN_TO_CHAIN = 2;//连锁商家列表
	public final static  int CHAIN_MERCHANT = 4;//连锁
	/**
	 * The Url variants carry a leading slash, while the File variants are bare file names.
	 */
	public static String categoryUrl = "/category.xml";
	public static String categoryFile = "category.xml";
	public static String shangquanUrl = "/shangquan.xml";
	public static String shangquanFile = "shangquan.xml";
	public static String pricesUrl = "/prices.xml";
	public static String pricesFile = "prices.xml";
	public final static int    IMAGE_SWITCHER_GALLERY_PAGE = 8;//图片Gallery页面
	public static boolean SDCARD_SUPPORT = true;
	public static int TARGET_HEIGHT = 1;
	public static int TARGET_WIDTH = 1;
	public static String BMPFALSE = "BMPFALSE";
	public static String BMPTRUE = "BMPTRUE";
	/**
	 * Image download waits in milliseconds: 2500 for small, 5000 for normal and 15000 for big
	 * images.
	 */
	public static final int NORMALIMG_DOWN_WAIT_TIME = 5000;
	public static final int BIGIMG_DOWN_WAIT_TIME = 15000;
	public static final int SMALLIMG_DOWN_WAIT_TIME = 2500;
	public static final int SETTING_GPRS = 1536;
	public static final int SETTING_WIFI = 1792;
	public static final int SETTING_GPS = 2048;
	public static final int CONTACT_REQUEST_CODE = 2;
	/**
	 * 60*1000 = 60000 ms, one minute.
	 */
	public static final int CONNECTION_TIMEOUT = 60*1000;
	public static final int COMPLETE=1;
	public static final int CANCEL=3;
	/**
	 * 2*60*1000 = 120000 ms, two minutes between relocations.
	 */
	public static final int RELOCATION_INTERNAL = 2*60*1000;
	/**
	 * 30*1024 = 30720 bytes.
	 */
	public static final int BYTELENGTH = 30*1024;
	String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Both stay null until assigned elsewhere.
	 */
	public static  String UPDATEAPK_PATH;
	public static  String UPDATEAPK_FILE; 
	/**
	 * File save targets run from 0 to 3, with the default SD card location at 0.
	 */
	public static final int FILE_SAVED_DATAFILE = 1;
	public static final int FILE_SAVED_DATACACHE = 2;
	public static final int FILE_SAVED_SDCARD_DEFAULT=0;
	public static final int FILE_SAVED_SDCARD_TEMP = 3;
	public static String net;
	
	
	//商家收藏界面的下载和收藏的结果通知
	public static final String COM_FANG_UPDATE= "COM_FANG_UPDATE";
	
	//表明在更多优惠页面进行选择第几页
	public static final int MAIN_PAGE_OF_COUP_DETAIL = 101;
	/**
	 * Sub-page codes for the main tab run from 101 to 111 without gaps.
	 */
	public static final int MAIN_PAGE_OF_COUP_DETAIL_NON_GM = 102;
	public static final int MAIN_PAGE_OF_COUP_LIST = 103;
	public static final int MAIN_PAGE_OF_RECOMMEND_MERCHANT_LIST = 104;
	public static final int MAIN_PAGE_OF_RECOMMEND_SUB_MERCHANT_ = 105;
	public static final int MAIN_PAGE_OF_MAIDANGLAO_COUP_LIST = 106;
	public static final int MAIN_PAGE_OF_COUP_PIC_SHOW = 107;//图片显示页面
	
	//表明在更多优惠页面进行选择第几页
	public static final int MAIN_PAGE_OF_MORE_COUP_LIST_FOR_MERCHANT = 108;//显示商家 优惠券的 图片列表和 按鈕
	public static final int MAIN_PAGE_OF_MORE_COUP_NON_GM_LIST_FOR_MERCHANT = 109;//显示商家 优惠券的 图片列表和 按鈕
	public static final int MAIN_PAGE_OF_HEALTH= 110;
	public static final int MAIN_PAGE_OF_SHARE_SET= 111;
	
	
	//搜索页面
	public static final int SEARCH_PAGE_OF_COUP_DETAIL= 901;
	public static final int SEARCH_PAGE_OF_COUP_DETAIL_NO_GM= 902;
	public static final int SEARCH_PAGE_OF_COUP_LIST= 9;
	
	/**
	 * Each group starts with its short key, followed by its labels; labels repeat across groups
	 * (for example "分类" under fj and yh), so a label is only unique together with its key.
	 */
	public  static String sy = "sy";
	public  static String umeng_sy_sq = "点击推荐商圈";
	public  static String umeng_sy_cx = "点击推荐菜系";
	public  static String umeng_sy_zxyh = "最新优惠";
	public  static String umeng_sy_rm = "下载排行";
	public  static String umeng_sy_jk = "健康饮食";
	public  static String umeng_sy_ss = "搜索";
	public  static String umeng_sy_tj = "商家推荐";
	
	public  static String umeng_fj = "fj";
	public  static String umeng_fj_wz = "用户位置";
	public  static String umeng_fj_fl = "分类";
	public  static String umeng_fj_fw = "范围";
	public  static String umeng_fj_sx = "刷新";
	
	public  static String umeng_uh = "yh";
	public  static String umeng_uh_yh_sq = "商圈";
	public  static String umeng_uh_yh_fl = "分类";
	public  static String umeng_uh_yh_jg = "价格";
	
	public  static String umeng_cj = "cj";
	public  static String umeng_cj_ks = "开始抽奖";
	public  static String umeng_cj_jx = "奖项设置";
	public  static String umeng_cj_jl = "中奖纪录";
	
	public  static String umeng_gd = "gd";
	public  static String umeng_gd_dw = "定位设置";
	public  static String umeng_gd_fx = "分享设置";
	public  static String umeng_gd_sc = "我的收藏";
	public  static String umeng_gd_ll = "最近浏览";
	public  static String umeng_gd_gy = "关于";
	public  static String umeng_gd_fk = "意见反馈";
	public  static String umeng_gd_gx = "检查更新";
	public  static String umeng_gd_bz = "帮助";
	public  static String umeng_gd_xz = "卸载";
	
	public  static String umeng_xx = "xx";
	public  static String umeng_xx_sc = "收藏";
	public  static String umeng_xx_dh = "拨打电话";
	public  static String umeng_xx_dt = "查看地图";
	public  static String umeng_xx_tp = "图片展示";
	public  static String umeng_xx_fx = "分享";
	
	public  static String umeng_yhlx = "yhlx";
	public  static String umeng_yhlx_zs = "通用展示";
	public  static String umeng_yhlx_xz = "通用下载";
	
	/**
	 * Display names of the three social sharing targets.
	 */
	public static  String SNS_SINA = "新浪";
	public static  String SNS_TENC = "腾讯";
	public static  String SNS_RENR = "人人";
}
