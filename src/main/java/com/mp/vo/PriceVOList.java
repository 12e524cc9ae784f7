/*
 * Wraps a PriceVO list; GloableVO keeps one instance in its static priceVo field.
 */
package com.mp.vo;

import java.util.List;

public class PriceVOList {
	/**
	 * Package-private, so code in com.mp.vo can read it without the getter.
	 */
	List<PriceVO> privace;

	public List<PriceVO> getPrivace() {
		return privace;
	}

	public void setPrivace(List<PriceVO> privace) {
		this.privace = privace;
	}
}
