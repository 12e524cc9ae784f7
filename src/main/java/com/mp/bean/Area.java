/*
 * Holds an area: its code, its name and its list of sub-areas. All three start null and stay null
 * until their setter runs. getSubAreas returns the stored list itself, not a copy.
 */
package com.mp.bean;

import java.util.List;

public class Area {
	private String areaCode = null;
	private String areaName = null;
	private List<SubArea> subAreas = null;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<SubArea> getSubAreas() {
		return subAreas;
	}

	public void setSubAreas(List<SubArea> subAreas) {
		this.subAreas = subAreas;
	}
}
