/*
 * One lottery entry with id, description and URL strings, all null until their setters are called.
 */
package com.mp.vo;

public class LotteryItem {

	public String itemId = null;
	public String itemDes = null;
	public String itemUrl = null;
	
	public LotteryItem(){}
	
	public void setItemId(String itemId){
		this.itemId = itemId;
	}
	
	public void setItemDes(String itemDes){
		this.itemDes = itemDes;
	}
	
	public void setItemUrl(String itemUrl){
		this.itemUrl = itemUrl;
	}
}
