/*
 * AppBean subclass carrying a Favour, a Message list and a healthInfo list, filled through the
 * setters or all at once by the three-argument constructor.
 */
package com.mp.vo;

import com.mp.bean.AppBean;
import com.mp.bean.Favour;
import com.mp.bean.Message;
import com.mp.bean.healthInfo;

import java.util.List;

public class GetHealthInfoListVo extends AppBean{

	private Favour favour;
	
	private List<Message> messages;
	
	/**
	 * The field is named coupons but holds healthInfo entries, and it is read and written through
	 * getCoupons and setCoupons.
	 */
	private List<healthInfo> coupons;

	public GetHealthInfoListVo(){
		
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

	public void setMessages(List<Message> message) {
		this.messages = message;
	}

	public List<healthInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<healthInfo> coupons) {
		this.coupons = coupons;
	}

	/**
	 * super() runs AppBean's no-argument constructor, then the three references are stored
	 * unchanged.
	 */
	public GetHealthInfoListVo(Favour favour, List<Message> messages,
			List<healthInfo> coupons) {
		super();
		this.favour = favour;
		this.messages = messages;
		this.coupons = coupons;
	}
	
}
