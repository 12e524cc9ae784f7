/*
 * Carries a coupon's ID, item text, two image values, a share message and a partake URL, all as
 * Strings that start null. Only the implicit no-argument constructor exists, so callers fill the
 * object field by field through the setters, and any getter called before its setter returns null.
 */
package com.mp.bean;

public class ChnMerNormalCoupon {
	private String couponID = null;
	private String couponimg1 = null;
	private String couponimg2 = null;
	private String couponItem = null;
	private String shareMsg=null;
	private String partakeUrl=null;
	public String getPartakeUrl() {
		return partakeUrl;
	}
	public void setPartakeUrl(String partakeUrl) {
		this.partakeUrl = partakeUrl;
	}
	public String getShareMsg() {
		return shareMsg;
	}
	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}
	public String getCouponItem() {
		return couponItem;
	}
	public void setCouponItem(String couponItem) {
		this.couponItem = couponItem;
	}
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
	public String getCouponimg2() {
		return couponimg2;
	}
	public void setCouponimg2(String couponimg2) {
		this.couponimg2 = couponimg2;
	}
	
}
