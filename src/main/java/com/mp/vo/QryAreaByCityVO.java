/*
 * Response to an area query by city: a Favour and a com.mp.bean.Area list, set through the setters
 * or by the two-argument constructor, which stores both as passed.
 */
package com.mp.vo;

import com.mp.bean.Favour;

import java.util.List;

public class QryAreaByCityVO {

	private Favour favour;
	
	private List<com.mp.bean.Area> areas;
	
	public QryAreaByCityVO(){
		
	}

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<com.mp.bean.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.mp.bean.Area> areas) {
		this.areas = areas;
	}

	public QryAreaByCityVO(Favour favour, List<com.mp.bean.Area> areas) {
		super();
		this.favour = favour;
		this.areas = areas;
	}
	
}
