package com.mp.vo;

import com.mp.bean.Catetory;

import java.util.List;

public class CatetoryXiVO {

	/**
	 * Named styles, but it is read and written only through getCatetory and setCatetory.
	 */
	private List<Catetory> styles;
	
	public List<Catetory> getCatetory() {
		return styles;
	}
	public void setCatetory(List<Catetory> catetory) {
		this.styles = catetory;
	}
	
}
