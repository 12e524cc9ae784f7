/*
 * Wraps a com.mp.bean.Area list; GloableVO keeps one instance in its static shangquanVO field.
 */
package com.mp.vo;

import java.util.List;

public class ShangQuanVO {

	private List<com.mp.bean.Area> areas;

	public List<com.mp.bean.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.mp.bean.Area> areas) {
		this.areas = areas;
	}
}
