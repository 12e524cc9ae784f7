/*
 * Coupon value object with an ID, info, message, small and big image and item text. The
 * no-argument constructor leaves all six null, while the other two constructors fill either the
 * first three or all six.
 */
package com.mp.bean;

public class Coupon extends AppBean {

	private String couponID = null;
	private String couponInfo = null;
	private String couponmsg=null;
	private String coupImg = null;
	private String coupBigImg = null;
	private String couponitem = null;
	
	public String getCouponmsg() {
		return couponmsg;
	}
	public void setCouponmsg(String couponmsg) {
		this.couponmsg = couponmsg;
	}
	public Coupon() {

	}
	public String getCouponitem() {
		return couponitem;
	}
	public void setCouponitem(String couponitem) {
		this.couponitem = couponitem;
	}
	public String getCouponID() {
		return couponID;
	}
	public String getCoupImg() {
		return coupImg;
	}
	public void setCoupImg(String coupImg) {
		this.coupImg = coupImg;
	}
	public String getCoupBigImg() {
		return coupBigImg;
	}
	public void setCoupBigImg(String coupBigImg) {
		this.coupBigImg = coupBigImg;
	}
	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}
	public String getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	/**
	 * Fills only ID, info and message, so coupImg, coupBigImg and couponitem stay null. The third
	 * parameter, coupMsg, lands in the couponmsg field.
	 */
	public Coupon(String couponID, String couponInfo, String coupMsg) {
		super();
		this.couponID = couponID;
		this.couponInfo = couponInfo;
		this.couponmsg = coupMsg;
	}
	/**
	 * Arguments map in order to couponID, couponInfo, couponmsg, coupImg, coupBigImg and
	 * couponitem.
	 */
	public Coupon(String couponID, String couponInfo, String coupMsg,
			String coupImg, String coupBigImg,String couponitem) {
		super();
		this.couponID = couponID;
		this.couponInfo = couponInfo;
		this.couponmsg = coupMsg;
		this.coupImg = coupImg;
		this.coupBigImg = coupBigImg;
		this.couponitem = couponitem;
	}
	

}
