/*
 * Carries a Favour and an ArrayList of the lower-case merchants type. newFavour and
 * newMerchantsList create each one only when it is null, while the setters replace it
 * unconditionally, null included.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.merchants;

import java.util.ArrayList;

public class GetChainMerchant {

	private Favour favour;
	private ArrayList<merchants> merchantsArray;
	
	public ArrayList<merchants> getMerchantsArray() {
		return merchantsArray;
	}
	public void setMerchantsArray(ArrayList<merchants> merchantsArray) {
		this.merchantsArray = merchantsArray;
	}
	public void newMerchantsList() {
		if (merchantsArray == null) {
			merchantsArray = new ArrayList<merchants>();
		}
	}
	public void newFavour() {
		if (favour == null) {
			favour = new Favour();
		}
	}
	public Favour getFavour() {
		return favour;
	}
	
	public void setFavour(Favour favour) {
		this.favour = favour;
	}
	
}
