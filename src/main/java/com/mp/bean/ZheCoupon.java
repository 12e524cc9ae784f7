/*
 * Holds one coupon record as ten mutable strings, filled either through the ten-argument
 * constructor or one setter per field and read back through the getters, with no checks or
 * conversion in between.
 */
package com.mp.bean;

public class ZheCoupon extends AppBean {
	private String couponID;
	private String marchentID;
	private String marchentName;
	private String couponInfo;
	private String couponItem;
	/**
	 * Kept as text, not a number; nothing here parses or validates it.
	 */
	private String downcount;
	private String discount;
	private String label;
	private String merType;
	private String merAddress;
	public String getMerAddress() {
		return merAddress;
	}

	public void setMerAddress(String merAddress) {
		this.merAddress = merAddress;
	}

	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}

	/**
	 * Leaves every field null until a setter or the other constructor fills it.
	 */
	public ZheCoupon() {
	}

	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getMarchentID() {
		return marchentID;
	}

	/**
	 * The only way to change marchentID after construction; getMarchentID reads the value back
	 * unchanged.
	 */
	public void setMarchentIDD(String marchentID) {
		this.marchentID = marchentID;
	}

	public String getMarchentName() {
		return marchentName;
	}

	public void setMarchentName(String marchentName) {
		this.marchentName = marchentName;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}

	public String getCouponItem() {
		return couponItem;
	}

	public void setCouponItem(String couponItem) {
		this.couponItem = couponItem;
	}

	public String getDownCount() {
		return downcount;
	}

	/**
	 * 用户下载次数
	 * 
	 * @param downcount
	 */
	public void setDownCount(String downcount) {
		this.downcount = downcount;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Parameters come in a different order from the fields: merchant name first and merAddress
	 * last, with couponID ninth from the end, so positional callers must match this order exactly.
	 */
	public ZheCoupon(String marchentName, String label, String discount,
			String couponItem, String downcount, String couponInfo,
			String marchentID, String couponID, String merType,
			String merAddress) {
		this.couponID = couponID;
		this.marchentID = marchentID;
		this.marchentName = marchentName;
		this.couponInfo = couponInfo;
		this.couponItem = couponItem;
		this.downcount = downcount;
		this.discount = discount;
		this.label = label;
		this.merType = merType;
		this.merAddress = merAddress;
	}

}
