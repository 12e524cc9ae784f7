/*
 * Holds one merchant's id, name, logo and type, all strings that start null and are set one at a
 * time. Each getter returns exactly what its setter stored; nothing is checked or converted.
 */
package com.mp.bean;

public class merchants {
	private String merchantId;
	private String merchantName;
	private String merchantLogo;
	private String merType;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantLogo() {
		return merchantLogo;
	}

	public void setMerchantLogo(String merchantLogo) {
		this.merchantLogo = merchantLogo;
	}

	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}
}
