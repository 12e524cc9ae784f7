/*
 * Holds a style's code and name. The empty constructor leaves both null for the setters to fill;
 * the two-argument one sets both at once.
 */
package com.mp.bean;

public class Style {
	private String styleCode = null;
	private String styleName = null;

	public Style() {

	}

	public Style(String styleCode, String styleName) {
		this.styleCode = styleCode;
		this.styleName = styleName;
	}

	public String getStyleCode() {
		return styleCode;
	}

	public void setStyleCode(String styleCode) {
		this.styleCode = styleCode;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
}
