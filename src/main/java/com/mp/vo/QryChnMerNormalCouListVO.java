/*
 * Holds a Favour and a ChnMerNormalCoupon list, accessed through getNormalCous and setNormalCous;
 * both stay null until set.
 */
package com.mp.vo;

import com.mp.bean.ChnMerNormalCoupon;
import com.mp.bean.Favour;

import java.util.List;

public class QryChnMerNormalCouListVO {

	private Favour favour;
	
	private List<ChnMerNormalCoupon> normalCoulst;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<ChnMerNormalCoupon> getNormalCous() {
		return normalCoulst;
	}

	public void setNormalCous(List<ChnMerNormalCoupon> normalCoulst) {
		this.normalCoulst = normalCoulst;
	}
}
