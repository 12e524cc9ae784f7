/*
 * Version-check response holder with a Favour, a com.mp.bean.App, an Area list and a Style list,
 * each set independently.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.Style;

import java.util.List;

public class GetVersionVO {

	private Favour favour;
	
	/**
	 * Fully qualified because com.mp.vo has its own App class, which this field does not use; the
	 * Area list below is qualified for the same reason.
	 */
	private com.mp.bean.App app;
	
	private List<com.mp.bean.Area> areas;
	
	private List<Style> styles;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public com.mp.bean.App getApp() {
		return app;
	}

	public void setApp(com.mp.bean.App app) {
		this.app = app;
	}

	public List<com.mp.bean.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.mp.bean.Area> areas) {
		this.areas = areas;
	}

	public List<Style> getStyles() {
		return styles;
	}

	public void setStyles(List<Style> styles) {
		this.styles = styles;
	}
	
}
