/*
 * Top-level category with a Style list; getStyles returns null until newStylesInstance creates the
 * list, and later calls keep it.
 */
package com.mp.vo;

import com.mp.bean.Style;

import java.util.ArrayList;
import java.util.List;

public class Category {
	public String catecode; // 大类目编号
	public String catename; // 大类目名
	
	private List<Style> stylesArray = null;
	
	public void newStylesInstance() {
		if (stylesArray == null) {
			stylesArray = new ArrayList<Style>();
		}
	}
	
	public List<Style> getStyles() {
		return stylesArray;
	}
}
