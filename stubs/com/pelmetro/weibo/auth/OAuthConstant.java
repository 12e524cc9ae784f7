// Stand-in for com.pelmetro.weibo.auth.OAuthConstant (holds the configured Sina weibo4j client; not
// in this tree and not available from any registry).
package com.pelmetro.weibo.auth;

import com.pelmetro.weibo.sina.weibo4j.Weibo;

public class OAuthConstant {
	private static OAuthConstant instance;
	private Weibo weibo = new Weibo();

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Weibo getWeibo() {
		return weibo;
	}
}
