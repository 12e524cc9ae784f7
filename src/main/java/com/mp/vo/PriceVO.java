/*
 * One price option: an id and its description, each set by its own setter.
 */
package com.mp.vo;

public class PriceVO {
	public String priceId;
	public String priceDesc;
	public void setPriceId(String priceid) {
		priceId = priceid;
	}
	public void setPriceDesc(String pricedesc) {
		priceDesc = pricedesc;
	}
}
