/*
 * Map overlay item that carries a merchant's id, name and address alongside its point. OverlayItem
 * itself gets an empty title and snippet.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.os.Bundle;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.OverlayItem;

class MyOverlayItem extends OverlayItem
{
	private Bundle mBundle = null;
	private String merchantID = null;
	private String merName;
	private String merAddr;
	
    public MyOverlayItem(GeoPoint point, String mer_id, String mer_name, String mer_addr) {
        super(point, "", "");
        this.merchantID = mer_id;
        this.merName = mer_name;
        this.merAddr = mer_addr;
    }
    
    public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getMerAddr() {
		return merAddr;
	}

	public void setMerAddr(String merAddr) {
		this.merAddr = merAddr;
	}

	/**
	 * Keeps only the bundle. The id, name and address stay null until their setters are called.
	 */
	public MyOverlayItem(GeoPoint point, Bundle bundle) {
        super(point, "", "");
        mBundle = bundle;
    }
	
	public void setMerchantID(String merchantId){
		this.merchantID = merchantId;
	}
	
	public String getMerchantId()
	{
		return this.merchantID;
	}
}
