/*
 * Shared paging state for coupon searches. Subclasses implement loadToList and onScrll, while this
 * class keeps the record and page counters, builds the area-query XML request, and resets or rolls
 * back that state on reset, error and timeout.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.util.Log;

import com.pelmetro.framework.DrawList;
import com.pelmetro.temp.CoupSearchIF;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;

/**
 * 这个是分页的抽象类。
 *
 */
public abstract class CoupSearchImpl implements CoupSearchIF{
	protected DrawList list = null;
	/**
	 * A value of -1 in these counters means nothing has loaded yet, and initPage restores that
	 * state.
	 */
	protected int totalRecords = -1;			//商品的总数
	protected int currentPage = -1;			//当前的page
	protected int totalPage = -1;			//总共的页数
	protected int pageNo = 8;				//一页显示的多少个
	protected int downloadFlags = 1;
	
	/**
	 * 
	 * @param startNo	//从哪一页开始下载
	 * @param endNo		//下载到第几页
	 */
	protected String getRequstStr(int startNo, int endNo) {
		// Values from Constants and BundleFlags are concatenated into the attributes as they are.
		// The two bounds become the StartNo and EndNo of the req element.
		return
			"<favour cmd=\"QryMerByArea3\" version=\""+Constants.ljw_appversion+"\">" +  
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>" +
			"<location Citycode=\""+BundleFlags.locationCitycode+"\" Areacode=\""+
			BundleFlags.locationAreacode+"\" subcode=\""+BundleFlags.locationSubCode+"\"/>"+
			"<style Catecode=\""+BundleFlags.styleCatecode+"\" stylecode=\""+BundleFlags.styleStyleCode+"\"/>"+
			"<price Priceid=\""+BundleFlags.pricePriceid+"\"/>"+
			"<req StartNo=\""+startNo+"\" EndNo=\""+endNo+"\"/></favour>";
	}
	
	public DrawList getList() {
		return list;
	}

	public int getPageNo() {
		return this.pageNo;
	}

	public void setPageNo(int page_num) {
		this.pageNo = page_num;
	}

	public void setList(DrawList list) {
		this.list = list;
	}
	
	public void initRequst(){}
	
	public void initPage(){
		Log.i("", "list"+list);
		if(list != null){
			list.removeAll();
		}

		totalRecords = -1;
		totalPage = -1;
		currentPage = -1;
		downloadFlags = 1;
	}
	
	public void onTaskError(int taskId) {
		// Rolls back the page that failed so it can be requested again, e.g. currentPage 3 becomes
		// 2 while 1 stays 1. downloadFlags returns to 1 as in initPage.
		if(currentPage > 1) currentPage--;

		downloadFlags = 1;
	}
	
	public void clear(){
		if(list!=null){
			list.setOnScrollListener(null);
			list.removeAll();
		}
	}
	
	public void onTimeOut(int taskId) {
		if(currentPage > 1) currentPage--;		

		downloadFlags = 1;
	}
	
	public abstract void loadToList(Object data);
	
	public abstract void onScrll();

}
