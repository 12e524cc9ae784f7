/*
 * Holds one lottery record: IDs, item description, type, send data and a coupon ID. All are
 * Strings that start as empty strings rather than null, so getters on a fresh instance return ""
 * unless a setter or the constructor passed null.
 */
package com.mp.bean;

public class Lottery extends AppBean {
	private String lotteryID = "";
	private String MsgID = "";
	private String itemdes = "";
	private String lotteryType = "";
	private String SendData = "";
	private String conponID = "";
	/**
	 * These codes are the Strings "1", "2" and "3", so comparing them with a String field needs
	 * equals rather than ==.
	 */
	public static final String LOTTERY_COUPON = "1";
	public static final String LOTTERY_JINBI = "2";
	public static final String LOTTERY_REAL_WINNER = "3";
	
	
	public Lottery()
	{}
	
	/**
	 * The argument lotterId fills lotteryID and conponID fills conponID, and the rest map by name
	 * in the order shown.
	 */
	public Lottery(String lotterId, String msgID,
			String itemdes, String lotteryType, String sendData, String conponID) {
		super();
		this.lotteryID = lotterId;
		this.MsgID = msgID;
		this.itemdes = itemdes;
		this.lotteryType = lotteryType;
		this.SendData = sendData;
		this.conponID = conponID;
	}
	public String getLotteryID() {
		return lotteryID;
	}
	public void setLotteryID(String lotteryID) {
		this.lotteryID = lotteryID;
	}
	public String getMsgID() {
		return MsgID;
	}
	public void setMsgID(String msgID) {
		MsgID = msgID;
	}
	public String getItemdes() {
		return itemdes;
	}
	public void setItemdes(String itemdes) {
		this.itemdes = itemdes;
	}
	public String getLotteryType() {
		return lotteryType;
	}
	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}
	public String getSendData() {
		return SendData;
	}
	public void setSendData(String sendData) {
		SendData = sendData;
	}
	public String getConponID() {
		return conponID;
	}
	public void setConponID(String conponID) {
		this.conponID = conponID;
	}
	
	
}
