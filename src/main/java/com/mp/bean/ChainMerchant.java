/*
 * Plain holder for four merchant strings: ID, name, logo and type, all null until set. The class
 * has only the implicit no-argument constructor, so each value must go in through its setter.
 */
package com.mp.bean;

public class ChainMerchant {
	private String merchantID = null;
	private String merchantname = null;
	private String merchantlogo = null;
	private String mertype = null;
	
	
	public String getMerchantID() {
		return merchantID;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public String getMerchantname() {
		return merchantname;
	}
	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}
	public String getMerchantlogo() {
		return merchantlogo;
	}
	public void setMerchantlogo(String merchantlogo) {
		this.merchantlogo = merchantlogo;
	}
	public String getMertype() {
		return mertype;
	}
	public void setMertype(String mertype) {
		this.mertype = mertype;
	}
	

   
}
