// Stand-in for the Renren Connect client com.pelmetro.weibo.auth.RenRenWeiBoAPI (sign-in and feed
// publishing; not in this tree and not available from any registry). Sign-in is only logged; a
// feed is logged.
package com.pelmetro.weibo.auth;

import android.app.Activity;
import android.util.Log;

import com.pelmetro.weibo.renren.TestConnectButtonListener;
import com.pelmetro.weibo.renren.bean.FeedParam;

public class RenRenWeiBoAPI {
	private static final String TAG = "RenRenWeiBoAPI";
	private TestConnectButtonListener listener;

	public RenRenWeiBoAPI(Activity activity) {
	}

	public void setConnectButtonListener(TestConnectButtonListener listener) {
		this.listener = listener;
	}

	public void authorize(String from) {
		Log.i(TAG, "sign-in requested, from " + from);
	}

	public void feed2(Activity activity, FeedParam feedParam, String msg) {
		Log.i(TAG, "feed: " + msg);
	}
}
