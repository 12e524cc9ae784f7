/*
 * Response holder for a Favour, a Message list and a HasMoreConpon list, filled either through the
 * setters or all at once by the three-argument constructor.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.HasMoreConpon;
import com.mp.bean.Message;

import java.util.List;

public class GetHasMoreListVO {

	private Favour favour;
	
	private List<Message> message;
	
	private List<HasMoreConpon> hasMoreCoupon;

	public GetHasMoreListVO(){
		
	}
	
	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<Message> getMessage() {
		return message;
	}

	public void setMessage(List<Message> message) {
		this.message = message;
	}

	public List<HasMoreConpon> getHasMoreCoupon() {
		return hasMoreCoupon;
	}

	public void setHasMoreCoupon(List<HasMoreConpon> coupon) {
		this.hasMoreCoupon = coupon;
	}

	/**
	 * Stores the three references exactly as passed, nulls included; the no-argument constructor
	 * leaves all three fields null.
	 */
	public GetHasMoreListVO(Favour favour, List<Message> message,
			List<HasMoreConpon> coupon) {
		super();
		this.favour = favour;
		this.message = message;
		this.hasMoreCoupon = coupon;
	}
	
}
