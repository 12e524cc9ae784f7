/*
 * Holds one sub-area's code and name. It is either built empty and filled by setters, or given
 * both values in the constructor; both default to null.
 */
package com.mp.bean;

public class SubArea {
	private String subCode = null;
	private String subName = null;

	public SubArea() {

	}

	public SubArea(String subCode, String subName) {
		this.subCode = subCode;
		this.subName = subName;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}
}
