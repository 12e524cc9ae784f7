/*
 * Merchant shown on a map, with name, address, id, string coordinates, list number, label, Peramt,
 * discount, coupon item and id, icon type and phone. It is Parcelable so it can pass between
 * Android components, but only six fields go into the parcel: mapX, mapY, name, address, id and
 * icon type, in that order. Every other field comes back from a parcel at its declared default.
 */
package com.mp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class MapMerchant implements Parcelable {
	public String merchantName = null;
	
	public String merchantAddr = null;
	public String merchantID = null;
	
	/**
	 * The coordinates are kept as strings and are the first two values written to the parcel.
	 */
	public String mapX;
	public String mapY;
	public String listNo = null;
	public String label = null;
	
	public String Peramt = null;
	
	public String Discount = null;
	public String Couponitem = null;
	public String CouponID = null;
	
	public String icontype = null;
	
	/**
	 * Only tel starts as an empty string. It is not parcelled, so a copy rebuilt from a parcel has
	 * an empty tel rather than the original number.
	 */
	public String tel="";
	
	
	
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public MapMerchant() {
		
	}
	
	/**
	 * Field initializers run before this body, so fields not read from the parcel keep their
	 * declared defaults, such as null or an empty tel.
	 */
	public MapMerchant(Parcel source){
		readFromParcel(source);
	}

	public void setMapX( String x) {
		mapX = x;
	}

	public void setMapY( String y) {
		mapY = y;
	}

	public void setMerName(String merchant) {
		merchantName = merchant;
	}
	
	public String getMerName() {
		return merchantName;
	}
	
	public void setMerID(String merchantID) {
		this.merchantID = merchantID;
	}
	
	public String getMerID() {
		return merchantID;
	}
	
	public void setIconType(String iconType) {
		this.icontype = iconType;
	}
	
	public void setMerchantAddr(String addr) {
		merchantAddr = addr;
	}
	
	public String getMerchantAddr() {
		return merchantAddr;
	}
	
	public void setListNo(String listNo) {
		this.listNo = listNo;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return this.label;
	}
	
	public void setPeramt(String peramt) {
		 Peramt = peramt;
	}
	
	public String getPeramt() {
		return Peramt;
	}
	
	public void setDiscount(String discount) {
		 Discount = discount;
	}
	
	public String getDiscount() {
		return Discount;
	}
	public void setCouponitem(String couponItem) {
		Couponitem = couponItem;
	}
	
	public String getCouponitem() {
		return Couponitem;
	}
	
	public void setCouponID(String couponId) {
		CouponID = couponId;
	}
	
	public String getCouponID() {
		return CouponID;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	/**
	 * Parcel strings are read by position, so this order must match writeToParcel exactly; adding
	 * a parcelled field means changing both methods together.
	 */
	public void readFromParcel(Parcel in) {
		mapX = in.readString();
		mapY = in.readString();
		merchantName = in.readString();
		merchantAddr = in.readString();
		merchantID = in.readString();
		icontype = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same six strings that readFromParcel reads, in the same order; flags is
		// ignored.
		dest.writeString(mapX);
		dest.writeString(mapY);
		dest.writeString(merchantName);
		dest.writeString(merchantAddr);
		dest.writeString(merchantID);
		dest.writeString(icontype);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<MapMerchant> CREATOR = new
	Parcelable.Creator<MapMerchant>() {
			
			@Override
			public MapMerchant[] newArray(int size)
			{
				return new MapMerchant[size];
			}
			
			@Override
			public MapMerchant createFromParcel(Parcel source) {
				return new MapMerchant(source);
			} };
	
	
	
	
	
}
