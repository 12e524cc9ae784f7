/*
 * Pairs a message number with its detail text. Both are null after the no-argument constructor,
 * and the two-argument constructor sets them together.
 */
package com.mp.bean;

public class Message extends AppBean {
	private String msgno = null;
	private String msgDetail = null;

	public Message() {
	
	}

	public String getMsgno() {
		return msgno;
	}

	public void setMsgno(String msgno) {
		this.msgno = msgno;
	}

	public String getMsgDetail() {
		return msgDetail;
	}

	public void setMsgDetail(String msgDetail) {
		this.msgDetail = msgDetail;
	}

	public Message(String msgno, String msgDetail) {
		super();
		this.msgno = msgno;
		this.msgDetail = msgDetail;
	}

}
