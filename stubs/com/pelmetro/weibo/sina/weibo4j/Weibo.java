// Stand-in for the Sina weibo posting client com.pelmetro.weibo.sina.weibo4j.Weibo (a weibo4j
// client; not in this tree and not available from any registry). A post is logged and succeeds
// when a token was set.
package com.pelmetro.weibo.sina.weibo4j;

import android.util.Log;

/**
 * The tokenSecret argument is ignored, and any non-null token makes every post return a Status.
 */
public class Weibo {
	private String token;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public Status updateStatus(String status) {
		Log.i("Weibo", "post: " + status);
		return token != null ? new Status() : null;
	}
}
