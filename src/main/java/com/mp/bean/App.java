/*
 * Holds four String values: an app version, a URL, an area version and a style version. Each is
 * null until it is set through its setter or through the four-argument constructor, and the class
 * has no logic beyond get and set.
 */
package com.mp.bean;

public class App {
	private String appVer = null;
	private String url = null;
	private String areaVer = null;
	private String styleVer = null;
	public App() {
	
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAreaVer() {
		return areaVer;
	}
	public void setAreaVer(String areaVer) {
		this.areaVer = areaVer;
	}
	public String getStyleVer() {
		return styleVer;
	}
	public void setStyleVer(String styleVer) {
		this.styleVer = styleVer;
	}
	/**
	 * Arguments are stored in the order given: appVer, url, areaVer, styleVer.
	 */
	public App(String appVer, String url, String areaVer, String styleVer) {
		super();
		this.appVer = appVer;
		this.url = url;
		this.areaVer = areaVer;
		this.styleVer = styleVer;
	}
	
	
	
}
