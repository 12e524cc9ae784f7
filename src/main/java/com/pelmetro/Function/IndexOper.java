package com.pelmetro.Function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 首页功能：包括标签分类、连接网络、排除数字等的功能
 */
public class IndexOper {
	/**
	 * 功能：标签分类处理
	 * @param sSubHeadProduct	标签
	 * @param nCol	标签所在列数
	 * @param nRow	标签所在行数
	 * @return	标签
	 */
	public static String changToAreaCode(String[] sSubHeadProduct, int nCol,
			int nRow) {
		// Cells are numbered row by row, three per row. The array must hold at least nRow*3+nCol+1
		// entries, or this throws ArrayIndexOutOfBoundsException.
		return sSubHeadProduct[rowcolToIndex(nCol, nRow)];
	}
	/**
	 * 功能：行列排序
	 * @param nCol	标签所在列数
	 * @param nRow	标签所在行数
	 * @return	行列排序
	 */
	public static int rowcolToIndex(int nCol, int nRow) {

		// Example: nCol 2, nRow 1 gives 1*3+2 = 5. nCol is not range-checked, so nCol 3 on row 0
		// gives the same index as column 0 on row 1.
		int nRet = 0;
		// three columns per row
		nRet = nRow * 3 + nCol;

		return nRet;

	}
	/**
	 * 功能：根据号码的首位数字判断是否为电话号码
	 * @param sTelNumber	要拨打的电话号码
	 * @return	boolean	如果号码为11位且开始位数是13或15或18就返回true
	 */
	public static boolean IsUserNumber(String sTelNumber) {

		boolean bRet = false;

		// A null number throws NullPointerException. Only the length and the first two characters
		// are checked; the rest need not be digits.
		if (sTelNumber.length() == 11) {

			if (sTelNumber.startsWith("13"))
				bRet = true;
			else if (sTelNumber.startsWith("15"))
				bRet = true;
			else if (sTelNumber.startsWith("18"))
				bRet = true;
			else
				bRet = false;

		}

		return bRet;
	}
	/**
	 * 功能：检查网络
	 * @param context	当前的 Context
	 * @return	boolean	判断网络，比如是WIFI 和 GPRS 等
	 */
	public static boolean CheckNetwork(Context context) {
		boolean flag = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		Log.i("log", "info     1           " + info);

		Log.i("log", "1.1    " + mConnectivity.getBackgroundDataSetting());
		// With no active network, the result is false.
		if (info != null) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			Log.i("log", "info   2        " + netType);
			// Mobile counts only when it is UMTS and not roaming. Every other network type falls
			// back to isAvailable(), which can be true before it is connected.
			if (netType == ConnectivityManager.TYPE_WIFI) {

				Log.i("log", "isConnected               3          "
						+ info.isConnected());
				flag = info.isConnected();

			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
					&& !mTelephony.isNetworkRoaming()) {
				flag = info.isConnected();

			} else {
				if (info != null) {
					flag = info.isAvailable();
				}
			}

		}
		return flag;
	}

}
