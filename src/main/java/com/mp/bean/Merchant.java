/*
 * Carries the text for one merchant: identity and list number, name, label, price, coupon, contact
 * and SMS details, descriptive texts, discount, distance, type, partake URL and two flags. Two
 * constructors fill different subsets, one with seven values including ID, list number and
 * discount, and one with ten descriptive values. Everything else comes in through setters. tel and
 * partakeUrl start as empty strings while every other field starts null, so only those two are
 * non-null on a fresh instance.
 */
package com.mp.bean;

import android.util.Log;

public class Merchant {
	private String merchantID = null;
	private String listNo = null;
	private String merchantName = null;
	private String label = null;
	private String peramt = null;
	private String couponID = null;
	private String couponitem = null;
	private String address = null; 
	private String tel = "";
	private String smsBody = null;
	private String styleName = null;
	private String intro = null;
	private String purpose = null;
	private String travelInfo = null;
	private String memo = null;
	private String disCount=null;
	private String distance=null;
	private String mertype=null;
	private String partakeUrl = "";
	private String isdetine=null;
	private String HaveMore=null;
	
	
	public String getIsdetine() {
		return isdetine;
	}
	public void setIsdetine(String isdetine) {
		this.isdetine = isdetine;
	}
	public Merchant() {

	}
	/**
	 * Sets merchantID, listNo, merchantName, label, peramt, disCount and couponitem, while every
	 * other field keeps its default, so tel stays "" and address stays null. Arguments bind by
	 * position: the sixth is the discount and the seventh the coupon item, although the fields
	 * declare peramt before disCount.
	 */
	public Merchant(String merchantID, String listNo, String merchantName,
			String label, String peramt, String disCount,String couponitem) {
		super();
		this.merchantID = merchantID;
		this.listNo = listNo;
		this.merchantName = merchantName;
		this.label = label;
		this.disCount = disCount;
		this.peramt = peramt;
		this.couponitem = couponitem;
	}
	
	/**
	 * Sets ten descriptive fields but leaves merchantID, listNo, label, couponID and disCount
	 * null. The order is name, peramt, address, styleName, intro, tel, purpose, travelInfo, memo,
	 * smsbody, so the sixth argument is the phone and the tenth the SMS body. Passing null for tel
	 * overrides its "" default.
	 */
	public Merchant(String merchantName,
			String peramt,String address, String styleName,String intro, String tel,
			 String purpose, String travelInfo,String memo,String smsbody) {
		super();
		this.merchantName = merchantName;
		this.tel = tel;
		this.address = address;
		this.peramt = peramt;
		this.styleName = styleName;
		this.intro = intro;
		this.purpose = purpose;
		this.travelInfo = travelInfo;
		this.memo = memo;
		this.smsBody = smsbody;
	}
	
	public String getPartakeUrl() {
		return partakeUrl;
	}
	public void setPartakeUrl(String partakeUrl) {
		this.partakeUrl = partakeUrl;
	}
	public String getMertype() {
		return mertype;
	}
	public void setMertype(String mertype) {
		this.mertype = mertype;
	}
	public String getDisCount() {
		return disCount;
	}
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}
	public void setDistance(String distance)
	{
		this.distance=distance;
	}
	public String getDistance()
	{
		return distance;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getStyleName() {
		return styleName;
	}
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getTravelInfo() {
		return travelInfo;
	}
	public void setTravelInfo(String travelInfo) {
		this.travelInfo = travelInfo;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	
	
	public String getMerchantID() {
		return merchantID;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public String getListNo() {
		return listNo;
	}
	public void setListNo(String listNo) {
		this.listNo = listNo;
	}
	public String getCouponID() {
		return couponID;
	}
	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPeramt() {
		return peramt;
	}
	public void setPeramt(String peramt) {
		this.peramt = peramt;
	}
	public String getCouponitem() {
		return couponitem;
	}
	public void setCouponitem(String couponitem) {
		this.couponitem = couponitem;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getSmsBody() {
		return smsBody;
	}
	public void setSmsBody(String smsbody) {
		this.smsBody = smsbody;
	}
	
	public String getHaveMore() {
		return HaveMore;
	}
	/**
	 * Each call writes the new value to the Android log at info level under tag "log", null values
	 * included.
	 */
	public void setHaveMore(String haveMore) {
		HaveMore = haveMore;
		Log.i("log","haveMore-------MerChant" + haveMore);
	}
	

}
