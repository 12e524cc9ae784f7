/*
 * Result of a lottery draw: a Favour created on demand, plus public string fields for the lottery
 * id, message text, type, message id, image URL and coupon id.
 */
package com.mp.vo;

import com.mp.bean.Favour;

public class LotteryResult {

	  private Favour favour = null; 
	  public String  LotteryID= null; 
	  public String  Msgtxt= null; 
	  public String  LotteryType= null;
	  /**
	   * msgId and imageUrl have no setters, so they can only be assigned directly.
	   */
	  public String  msgId = null;
	  public String  imageUrl = null;
	  public String  couponId = null;

	  public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}
	
	public Favour getFavour() {
	  return favour;
	}
	  
	public void setLotteryID( String lotteryId){
		this.LotteryID = lotteryId;
	}

	/**
	 * Setter names do not match the fields: setMsgText writes Msgtxt, and setLotteryID writes
	 * LotteryID.
	 */
	public void setMsgText( String msg){
		this.Msgtxt = msg;
	}

	public void setLotteryType( String lottType){
		this.LotteryType = lottType;
	}
}
