// Stand-in for the Tencent (QQ) weibo client com.pelmetro.weibo.auth.QQWeiBoAPI (OAuth 1.0a sign-in
// and posting; not in this tree and not available from any registry). Sign-in is only logged; a
// post is logged and succeeds when a token was set.
package com.pelmetro.weibo.auth;

import android.app.Activity;
import android.util.Log;

public class QQWeiBoAPI {
	private static final String TAG = "QQWeiBoAPI";
	private static String token;

	public static void requestQQAccessToken(Activity activity, String from) {
		Log.i(TAG, "sign-in requested, from " + from);
	}

	public static void setAuthToken(String accessToken, String accessSecret) {
		token = accessToken;
	}

	public static boolean sendTextMsg(String msg) {
		Log.i(TAG, "post: " + msg);
		return token != null;
	}
}
