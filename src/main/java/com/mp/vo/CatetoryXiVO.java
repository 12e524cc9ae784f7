/*
 * Wraps a Catetory list; GloableVO keeps one instance in its static caixi field.
 */
package com.mp.vo;

import com.mp.bean.Catetory;

import java.util.List;

public class CatetoryXiVO {

	private List<Catetory> catetory;
	
	public List<Catetory> getCatetory() {
		return catetory;
	}
	public void setCatetory(List<Catetory> catetory) {
		this.catetory = catetory;
	}
	
}
