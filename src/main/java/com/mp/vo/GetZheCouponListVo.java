/*
 * AppBean subclass carrying a Favour, a Message list and a ZheCoupon list, filled through the
 * setters or all at once by the three-argument constructor.
 */
package com.mp.vo;

import com.mp.bean.AppBean;
import com.mp.bean.Favour;
import com.mp.bean.Message;
import com.mp.bean.ZheCoupon;

import java.util.List;

public class GetZheCouponListVo extends AppBean{

	private Favour favour;
	
	private List<Message> messages;
	
	private List<ZheCoupon> coupons;

	public GetZheCouponListVo(){
		
	}
	
	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * The parameter is named message, but it replaces the whole messages list.
	 */
	public void setMessages(List<Message> message) {
		this.messages = message;
	}

	public List<ZheCoupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<ZheCoupon> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Stores exactly the references passed in; the no-argument constructor leaves all three fields
	 * null.
	 */
	public GetZheCouponListVo(Favour favour, List<Message> messages,
			List<ZheCoupon> coupons) {
		super();
		this.favour = favour;
		this.messages = messages;
		this.coupons = coupons;
	}
	
}
