/*
 * Plain record of one recommended coupon, with public strings for merchant and coupon ids, image
 * fields, style and item text, download count, and merchant name and type.
 */
package com.mp.vo;

public class RecommendCoupon {
	public String merchantID = null;
	public String couponID = null;
	
	public String imageurl = null;
	public String peramt = null;
	public String stylename = null;
	public String couponitem = null;
	public String downcount = null;
	public String imagehigh = null;
	public String merName;
	public String mertype=null;
	
}
