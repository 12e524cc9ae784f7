package com.mp.bean;

/**
 * Describes one city by code, name, a second code, spelling, a hot value and first letter. The
 * fields are public, so they can be read or written directly as well as through the accessors.
 */
public class City {
	public String Citycode;
	public String Cityname;
	public String Code;
	public String Spell;
	/**
	 * hot has no getter or setter, so it is read and written only through the public field.
	 */
	public String hot;
	public String Firstletter;
		
	public String getCitycode() {
		return Citycode;
	}
	public void setCitycode(String citycode) {
		Citycode = citycode;
	}
	public String getCityname() {
		return Cityname;
	}
	public void setCityname(String cityname) {
		Cityname = cityname;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getSpell() {
		return Spell;
	}
	public void setSpell(String spell) {
		Spell = spell;
	}
	public String getFirstletter() {
		return Firstletter;
	}
	public void setFirstletter(String firstletter) {
		Firstletter = firstletter;
	}

}
