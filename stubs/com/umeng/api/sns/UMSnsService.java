// Stand-in for com.umeng.api.sns.UMSnsService of the Umeng SNS SDK (not available from any
// registry), which signs in to Sina, Tencent and Renren weibo and posts to them. This stand-in
// signs in at once: it keeps each platform's token in the SharedPreferences file "umeng_sns",
// reports the sign-in to the callback, and logs what it is asked to post.
package com.umeng.api.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.umeng.api.exp.UMSNSException;

import java.util.HashMap;

/**
 * Sign-in makes up a token from the platform name in lower case, a hyphen and the current time in
 * milliseconds. It stores the token under the enum constant's name, so isAuthorized only tests
 * whether such a key exists, and writeOffAccount clears it. A null listener is skipped, and
 * onError is never called. The share methods ignore the context and the DataSendCallbackListener,
 * which nothing here ever calls.
 */
public class UMSnsService {
	private static final String TAG = "UMSnsService";
	private static final String PREFS = "umeng_sns";

	public enum SHARE_TO {
		SINA, TENC, RENR
	}

	public interface OauthCallbackListener {
		public void onComplete(Bundle value, SHARE_TO platform);

		public void onError(UMSNSException e, SHARE_TO platform);
	}

	public interface DataSendCallbackListener {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getAccessToken(Context context, SHARE_TO platform) {
		return prefs(context).getString(platform.name(), null);
	}

	public static boolean isAuthorized(Context context, SHARE_TO platform) {
		return getAccessToken(context, platform) != null;
	}

	public static void oauthSina(Context context, OauthCallbackListener listener) {
		oauth(context, SHARE_TO.SINA, listener);
	}

	public static void oauthTenc(Context context, OauthCallbackListener listener) {
		oauth(context, SHARE_TO.TENC, listener);
	}

	public static void oauthRenr(Context context, OauthCallbackListener listener) {
		oauth(context, SHARE_TO.RENR, listener);
	}

	private static void oauth(Context context, SHARE_TO platform, OauthCallbackListener listener) {
		String token = platform.name().toLowerCase() + "-" + System.currentTimeMillis();
		prefs(context).edit().putString(platform.name(), token).commit();
		Log.i(TAG, "signed in to " + platform);
		if (listener != null) {
			Bundle value = new Bundle();
			value.putString("access_token", token);
			listener.onComplete(value, platform);
		}
	}

	public static void writeOffAccount(Context context, SHARE_TO platform) {
		prefs(context).edit().remove(platform.name()).commit();
		Log.i(TAG, "signed out of " + platform);
	}

	public static void shareToSina(Context context, HashMap<String, String> data,
			DataSendCallbackListener listener) {
		share(SHARE_TO.SINA, data);
	}

	public static void shareToTenc(Context context, HashMap<String, String> data,
			DataSendCallbackListener listener) {
		share(SHARE_TO.TENC, data);
	}

	public static void shareToRenr(Context context, HashMap<String, String> data,
			DataSendCallbackListener listener) {
		share(SHARE_TO.RENR, data);
	}

	private static void share(SHARE_TO platform, HashMap<String, String> data) {
		Log.i(TAG, "share to " + platform + ": " + data);
	}
}
