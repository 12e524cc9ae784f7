/*
 * Merchant and coupon list response: a Favour, a Merchant list, a Message list, and batch and
 * totalPage strings. The three-argument constructor sets only the Favour and the two lists, so
 * batch and totalPage stay null until their setters run.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.Merchant;
import com.mp.bean.Message;

import java.util.List;

public class MerCoupListVO {
	
	private Favour favour;
	
	private List<Merchant> merchants;
	
	private List<Message> messages;
	private String batch;
	/**
	 * Held as a string, so any paging arithmetic has to parse it first.
	 */
	private String totalPage;
	
	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getTotalPage() {
		return totalPage;
	}



	public MerCoupListVO(){
		
	}
	
	public Favour getFavour() {
		return favour;
	}
	public void setFavour(Favour favour) {
		this.favour = favour;
	}
	public List<Merchant> getMerchants() {
		return merchants;
	}
	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
	}
	public List<Message> getMessages() {
		return messages;
	}
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}



	public MerCoupListVO(Favour favour, List<Merchant> merchants,
			List<Message> messages) {
		super();
		this.favour = favour;
		this.merchants = merchants;
		this.messages = messages;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
