/*
 * Describes one coupon offer from a merchant: merchant ID, name and type, coupon ID, item text,
 * info strings, label, discount and download count. The only constructor takes ten values and
 * writes an info-level log line under tag "xml" for nine of them. mertype is not among its
 * parameters, so it stays null until setMertype is called.
 */
package com.mp.bean;

import android.util.Log;

public class HasMoreConpon extends AppBean{
	private String merchantID = null; 
	private String merchantname= null;
	private String couponID=null; 
	private String Couponitem = null; 
	private String couponinfo = null;
	private String couponinfo1 = null;
	private String couponinfo1sum = null;
	private String mertype=null;
	private String Label = null; 
	private String Discount = null;
	
	public String getMertype() {
		return mertype;
	}
	public void setMertype(String mertype) {
		this.mertype = mertype;
	}
	private String DownCount = null; 
	/**
	 * Parameter order differs from field order: merchantID, couponId, item, couponinfo, Discount,
	 * DownCount, merchantname, label, couponinfo1sum, couponinfo1. For example, passing "m1" then
	 * "c1" fills merchantID and couponID, but it is the seventh argument, not the second, that
	 * becomes merchantname. couponinfo1sum also comes before couponinfo1.
	 */
	public HasMoreConpon(String merchantID, String couponId,
			String Coupoonitem,	String couponinfo,
			String Discount, String DownCount,String merchantname,
			String Lable,String couponinfo1sum,String couponinfo1		
			 ){
		super();
		this.merchantID = merchantID;
		this.couponID = couponId;
		this.Couponitem = Coupoonitem;
		this.merchantname = merchantname;
		this.couponinfo = couponinfo;
		this.Discount = Discount;
		this.DownCount = DownCount;
		Label = Lable;
		this.couponinfo1 = couponinfo1;
		this.couponinfo1sum = couponinfo1sum;
		// DownCount is stored but not logged, and these lines write to the log every time an
		// instance is built.
		Log.i("xml", "merchantID = " + merchantID);
		Log.i("xml", "couponID = " + couponID);
		Log.i("xml", "Couponitem = " + Couponitem);
		Log.i("xml", "merchantname = " + merchantname);
		Log.i("xml", "couponinfo = " + couponinfo);
		Log.i("xml", "Discount = " + Discount);
		Log.i("xml", "Label = " + Label);
		Log.i("xml", "couponinfo1 = " + couponinfo1);
		Log.i("xml", "couponinfo1sum = " + couponinfo1sum);
	}
	public String getCouponinfo1() {
		return couponinfo1;
	}
	public void setCouponinfo1(String couponinfo1) {
		this.couponinfo1 = couponinfo1;
	}
	public String getCouponinfo1sum() {
		return couponinfo1sum;
	}
	public void setCouponinfo1sum(String couponinfo1sum) {
		this.couponinfo1sum = couponinfo1sum;
	}
	public String getMerchantID() {
		return merchantID;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public String getCouponID() {
		return couponID;
	}
	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}
	public String getCouponitem() {
		return Couponitem;
	}
	public void setCouponitem(String couponitem) {
		Couponitem = couponitem;
	}
	public String getMerchantname() {
		return merchantname;
	}
	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}
	public String getCouponinfo() {
		return couponinfo;
	}
	public void setCouponinfo(String couponinfo) {
		this.couponinfo = couponinfo;
	}
	public String getDownCount() {
		return DownCount;
	}
	public void setDownCount(String downCount) {
		DownCount = downCount;
	}
	public String getDiscount() {
		return Discount;
	}
	public void setDiscount(String discount) {
		Discount = discount;
	}
	public String getLabel() {
		return Label;
	}
	public void setLabel(String label) {
		Label = label;
	}
}
