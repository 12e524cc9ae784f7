/*
 * Groups a list of Style entries under a category code and name. The list starts null, and
 * newCatetoryIntance makes it non-null on demand, so call that before adding items unless a list
 * was supplied.
 */
package com.mp.bean;

import java.util.ArrayList;
import java.util.List;

public class Catetory extends AppBean {
	private String cateCode = null;
	private String cateName = null;
	private List<Style> styleArray = null;
	public Catetory() {
		
	}
	public Catetory(String cateCode, String cateName, List<Style> styleArray) {
		super();
		this.cateCode = cateCode;
		this.cateName = cateName;
		this.styleArray = styleArray;
	}
	public List<Style> getStyleArray() {
		return styleArray;
	}
	public void setStyleArray(List<Style> styleArray) {
		this.styleArray = styleArray;
	}

	
	public void newCatetoryIntance()
	{
		// Creates the list only when it is absent, so a second call keeps existing entries;
		// setStyleArray can still put null back.
		if(styleArray == null){
			styleArray = new ArrayList<Style>();
		}
	}
	
	public String getCateCode() {
		return cateCode;
	}
	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}


}
