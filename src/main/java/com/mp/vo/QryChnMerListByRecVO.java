/*
 * Holds a Favour and a ChainMerchant list; the list accessors are named ChainMerchants, while the
 * field is chainmerchantlst.
 */
package com.mp.vo;

import com.mp.bean.ChainMerchant;
import com.mp.bean.Favour;

import java.util.List;

public class QryChnMerListByRecVO {

	private Favour favour;
	
	private List<ChainMerchant> chainmerchantlst;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<ChainMerchant> getChainMerchants() {
		return chainmerchantlst;
	}

	public void setChainMerchants(List<ChainMerchant> merchants) {
		this.chainmerchantlst = merchants;
	}

	/**
	 * Stores both references as passed; the no-argument constructor leaves both fields null.
	 */
	public QryChnMerListByRecVO(Favour favour, List<ChainMerchant> merchants) {
		super();
		this.favour = favour;
		this.chainmerchantlst = merchants;
	}

	public QryChnMerListByRecVO() {
		super();
	}
	
}
