/*
 * Lookups keyed by a city name, each answering with a String: coordinates, a city ID, or getLong's
 * value.
 */
package com.pelmetro.global;

public interface CityInterface {
	
	/**
	 * 据传入的城市名获城市坐标
	 * @param cityName 城市名字
	 * @return result 返回的坐标
	 */
	String getLaLi(String cityName);
	/**
	 * 据市名获得城市ID
	 * @param cityName 城市名字
	 * @return result 返回城市ID
	 */
	String getCity(String cityName);
	
	String getLong(String cityName);
}
