/*
 * Carries four coupon strings with get and set pairs: ID, item, one image and a valid date. Each
 * starts null, and validdate is kept as raw text with no parsing or checking done here.
 */
package com.mp.bean;

public class ChnMerNonNormalCoupon {
	private String couponID = null;
	private String couponitem = null;
	private String couponimg1 = null;
	private String validdate = null;
	public String getCouponID() {
		return couponID;
	}
	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}
	public String getCouponimg1() {
		return couponimg1;
	}
	public void setCouponimg1(String couponimg1) {
		this.couponimg1 = couponimg1;
	}
	public String getCouponitem() {
		return couponitem;
	}
	public void setCouponitem(String couponitem) {
		this.couponitem = couponitem;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
}
