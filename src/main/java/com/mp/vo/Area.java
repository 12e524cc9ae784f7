/*
 * Area record with code, name, sort order, parent city and hot flag, plus a sub-area list that is
 * created on demand.
 */
package com.mp.vo;

import java.util.ArrayList;
import java.util.List;

public class Area {
	public String areaCode; //区域码
	public String areaName; //区域名
	public String orderNum; // 排序编号
	public String Citycode; // 父城市code
	public String hot; // 热门标志
	
	/**
	 * Stays null until newSubAreasInstance runs, so getAreas returns null before then.
	 */
	private List<SubArea> subareaArray = null;
	
	public void newSubAreasInstance(){
		if (subareaArray == null) {
			subareaArray = new ArrayList<SubArea>();
		}
	}
	
	public List<SubArea> getAreas() {
		return subareaArray;
	}
}
