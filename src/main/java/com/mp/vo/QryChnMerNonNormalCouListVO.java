/*
 * Holds a Favour and a ChnMerNonNormalCoupon list, accessed through getNonNormalCous and
 * setNonNormalCous. No constructor takes them, so both stay null until set.
 */
package com.mp.vo;

import com.mp.bean.ChnMerNonNormalCoupon;
import com.mp.bean.Favour;

import java.util.List;

public class QryChnMerNonNormalCouListVO {

	private Favour favour;
	
	private List<ChnMerNonNormalCoupon> nonNormalCoulst;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<ChnMerNonNormalCoupon> getNonNormalCous() {
		return nonNormalCoulst;
	}

	public void setNonNormalCous(List<ChnMerNonNormalCoupon> nonNormalCoulst) {
		this.nonNormalCoulst = nonNormalCoulst;
	}
	
}
