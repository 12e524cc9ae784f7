/*
 * Lottery record response holding a Favour, a Lottery list under the name coupons, and a haveInfo
 * string; all three are null until set.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.Lottery;

import java.util.List;

public class LotteryRecoudVO {

	private Favour favour;

	private List<Lottery> coupons;

	/**
	 * Kept as a raw string; it is not parsed or checked here.
	 */
	private String haveInfo;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<Lottery> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Lottery> coupons) {
		this.coupons = coupons;
	}

	public String getHaveInfo() {
		return haveInfo;
	}

	public void setHaveInfo(String haveInfo) {
		this.haveInfo = haveInfo;
	}
}
