/*
 * Aggregates one first-page response: a Favour, lists of messages, recommended coupons, merchants,
 * styles and sub-areas, plus strings for the picture server, map key and advert image. Each
 * container starts null and is created only by its newXxxInstance method, which does nothing if it
 * already exists, so a parser can call it more than once and then fill the list through the
 * getter. The sub-area list is the only one that also has a setter, which can replace it.
 */
package com.mp.vo;

import com.mp.bean.Favour;
import com.mp.bean.Merchant;
import com.mp.bean.Message;
import com.mp.bean.Style;

import java.util.ArrayList;
import java.util.List;

public class FirstPageForRece {

	private Favour favour = null;
	private List<Message> messages = null;
	private List<RecommendCoupon> coupons = null;
	private List<Merchant> merchants = null;
	private List<Style> styls = null;
	
	/**
	 * Qualified as com.mp.bean.SubArea because the plain SubArea name in this package refers to a
	 * different type.
	 */
	private List<com.mp.bean.SubArea> subareas;
	
	public List<Merchant> getMerchants() {
		return merchants;
	}

	public List<com.mp.bean.SubArea> getSubareas() {
		return subareas;
	}

	/**
	 * Replaces the list outright, including one already created by newSubAreasInstance.
	 */
	public void setSubareas(List<com.mp.bean.SubArea> subareas) {
		this.subareas = subareas;
	}

	public List<Style> getStyls() {
		return styls;
	}


	public String picserver = null;
	public String mapKey = null;
	public String adpicurl = null; // 设置页面的广告图片
	
	public void newMessageInstance() {
		if ( messages == null ) {
			messages = new ArrayList<Message>();
		}
	}
	
	public void newMerchantInstance() {
		if ( merchants == null ) {
				merchants = new ArrayList<Merchant>();
		}
	}
	
	public void newStyleInstance() {
		if ( styls == null ) {
				styls = new ArrayList<Style>();
		}
	}
	
	public void newSubAreasInstance(){
		if ( subareas== null ) {
			subareas = new ArrayList<com.mp.bean.SubArea>();
		}
	}
	
	public void newCouponInstance() {
		if ( coupons == null ) {
				coupons = new ArrayList<RecommendCoupon>();
		}
	}
	
	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}
	
	public Favour getFavour() {
		return favour;
	}
	
	public List<Message> getMessages() {
		return messages;
	}
	
	public List<RecommendCoupon> getCoupons() {
		return coupons;
	}
	
}
