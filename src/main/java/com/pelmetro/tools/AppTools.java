/*
 * Reads the active connection from ConnectivityManager and classifies it, and starts the system
 * uninstall screen. Both network checks go through activeNetwork, so they agree on when there is
 * no connection.
 */
package com.pelmetro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Network type checks and the uninstall request.
 */
public class AppTools {

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// False both without a connection and on a mobile one.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The type of the active connection: "wifi", or the mobile access point name in lower case
	 * ("cmwap", "cmnet", ...); "" without a connection. HttpCaller uses the proxy for "cmwap".
	 */
	public static String checkNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// For a mobile connection the extra info carries the access point name. Lower-casing it
		// means a check for cmwap also matches CMWAP.
		String apn = info.getExtraInfo();
		return apn != null ? apn.toLowerCase() : "";
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Asks the system to uninstall the package.
	 */
	public static void unInstallApk(Activity activity, String packageName) {
		// ACTION_DELETE with a package: uri opens the platform's uninstall prompt, and the user
		// still has to confirm.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
				+ packageName));
		activity.startActivity(intent);
	}
}
