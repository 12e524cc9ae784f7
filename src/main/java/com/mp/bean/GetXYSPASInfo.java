/*
 * Holds location lookup results for a province, a city and a district, each with a name, code and
 * version, plus a city telephone number and an optional Favour. Every String field except
 * city_name starts null. city_name starts with a fixed placeholder text, so calling its getter
 * before any update returns that text rather than null.
 */
package com.mp.bean;

public class GetXYSPASInfo {

	private String city_name = "\u5b9a\u4f4d\u4e2d";
	private String city_telnum;
	private String city_ver;  
	private String city_code;
	private String province_ver;
	private String province_name;
	private String province_code;
	private String district_ver;
	private String district_code;
	private String district_name;
	/**
	 * favour is null until newFavour or setFavour is called. newFavour creates one only when
	 * absent, while setFavour can replace it or set it back to null.
	 */
	private Favour favour = null;

	
	public String getProvince_ver() {
		return province_ver;
	}
	/**
	 * The setters take camelCase parameter names but write the underscore fields.
	 */
	public void setProvince_ver(String provinceVer) {
		province_ver = provinceVer;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String provinceName) {
		province_name = provinceName;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String provinceCode) {
		province_code = provinceCode;
	}
	public String getCity_ver() {
		return city_ver;
	}
	public void setCity_ver(String cityVer) {
		city_ver = cityVer;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String cityCode) {
		city_code = cityCode;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String cityName) {
		city_name = cityName;
	}
	public String getCity_telnum() {
		return city_telnum;
	}
	public void setCity_telnum(String cityTelnum) {
		city_telnum = cityTelnum;
	}
	public String getDistrict_ver() {
		return district_ver;
	}
	public void setDistrict_ver(String districtVer) {
		district_ver = districtVer;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public void setDistrict_name(String districtName) {
		district_name = districtName;
	}
	public String getDistrict_code() {
		return district_code;
	}
	public void setDistrict_code(String districtCode) {
		district_code = districtCode;
	}
	public void newFavour()
	{
		if(favour ==null)
			favour = new Favour();
	}
	
	
	public Favour getFavour() {
		return favour;
	}
	public void setFavour(Favour favour) {
		this.favour = favour;
	}
	
}
