// Stand-in for the Sina weibo sign-in client com.pelmetro.weibo.auth.SinaWeiBoAPI (OAuth 1.0a
// through a web page that returns to the callback URL; not in this tree and not available from any
// registry). It does not sign in; it only logs the request.
package com.pelmetro.weibo.auth;

import android.app.Activity;
import android.util.Log;

public class SinaWeiBoAPI {
	private static SinaWeiBoAPI instance;

	public static synchronized SinaWeiBoAPI getInstance() {
		if (instance == null) {
			instance = new SinaWeiBoAPI();
		}
		return instance;
	}

	public void requestSinaAccessToken(Activity activity, String callbackUrl, String from) {
		Log.i("SinaWeiBoAPI", "sign-in requested, callback " + callbackUrl + ", from " + from);
	}
}
