/*
 * AppBean subclass adding a single Favour with a plain getter and setter.
 */
package com.mp.vo;

import com.mp.bean.AppBean;
import com.mp.bean.Favour;

public class DownloadCouponVO extends AppBean{
	

	private Favour favour;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}
}
