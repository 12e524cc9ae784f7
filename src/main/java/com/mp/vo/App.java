/*
 * Serializable holder for update-check data: version strings for the app, area and style data, a
 * URL, an update flag and update text.
 */
package com.mp.vo;

import java.io.Serializable;

public class App implements Serializable{
	private static final long serialVersionUID = 1238298408448858115L;
	/**
	 * The version strings and url start null, while Updflg starts at 0 and upinfo and power start
	 * empty.
	 */
	public String appver =null;
	public String url =null;
	public String areaver =null;
	public String stylever =null;
	/**
	 * 是否升级标志
	 */
	public int Updflg = 0;
	/**
	 * 升级信息
	 */
	public String upinfo = "";
	public String power = "";
	
	public App(){}
	
	public void setAppver(String appver){
		this.appver = appver;
	}
	
	/**
	 * The setter name differs from the field name: this writes url.
	 */
	public void setUpdateUrl(String url){
		this.url = url;
	}
	
	public void setAreaver(String areaver){
		this.areaver = areaver;
	}
	
	public void setStylever(String stylever){
		this.stylever = stylever;
	}
}
