/*
 * Holds a version and a favour string, both set by the only constructor; favour here is plain
 * text, not a Favour object.
 */
package com.mp.bean;

public class ShangQuan {
	private String version;
	private String favour;
	
	public ShangQuan(String version, String favour) {
		super();
		this.version = version;
		this.favour = favour;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getFavour() {
		return favour;
	}
	public void setFavour(String favour) {
		this.favour = favour;
	}
}
