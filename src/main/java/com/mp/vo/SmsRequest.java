/*
 * Pairs an offer with the text of an SMS. There is no setter for the offer, so it can only come
 * from newFavourInstance and then be filled in through getFavour.
 */
package com.mp.vo;

import com.mp.bean.Favour;

public class SmsRequest {

	private Favour favour = null;
	private String smsBody = null;

	/**
	 * favour stays null until this runs; later calls keep the same instance.
	 */
	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}

	public Favour getFavour() {
		return favour;
	}

	public String getSmsBody() {
		return smsBody;
	}

	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}
}
