/*
 * Holds one site's authorization token and secret as a plain mutable pair; AccessInfoHelper builds
 * one per stored row, and fields stay null until set.
 */
package com.pelmetro.weibo.bean;

/**
 * 某个微博网站授权后得到的access_token和access_secret
 */
public class AccessInfo {
	private String accessToken;
	private String accessSecret;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}
}
