/*
 * Holds a server reply's command, version, response code and text, record count and resource ID,
 * plus merchant display fields, and can pass between Android components as a Parcelable.
 * writeToParcel and readFromParcel must handle the same six strings in the same order: cmd,
 * version, recordCount, resId, response, restext. The other seven fields are not written, so a
 * copy rebuilt through CREATOR has them null.
 */
package com.mp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Favour extends AppBean implements Parcelable {

	private String recordCount = null;
	private String cmd = null;
	private String version = null;
	private String response = null;
	private String restext = null;
	/**
	 * Key is reached through setKeyValue and getKeyValue, not through a getKey/setKey pair.
	 */
	private String Key = null;
	private String position=null;
	private String merchantName = null;
	private String label = null;
	private String address = null;
	private String titleimg=null;
	private String resId = null;
	private String virtualChainName=null;
	
	
	public String getTitleimg() {
		return titleimg;
	}
	public void setTitleimg(String titleimg) {
		this.titleimg = titleimg;
	}
	public String getVirtualChainName() {
		return virtualChainName;
	}
	public void setVirtualChainName(String virtualChainName) {
		this.virtualChainName = virtualChainName;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setKeyValue(String Key)
	{
		this.Key=Key;
	}
	public String getKeyValue()
	{
		return Key;
	}
	
	public void setResId(String id)
	{
		this.resId=id;
	}
	public String getResId()
	{
		return resId;
	}
	
	public Favour() {
	    
	}

	public Favour(Parcel source)
	{
		readFromParcel(source);
	}
	
	
	public String getPosition() {
		return position;
	}
	/**
	 * position is written through setPoistion, spelled as it stands, and read through getPosition.
	 */
	public void setPoistion(String position) {
		this.position = position;
	}
	
	public String getRestext() {
		return restext;
	}
	public void setRestext(String restext) {
		this.restext = restext;
	}
	public String getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public Favour(String cmd, String version, String response) {
		super();
		this.cmd = cmd;
		this.version = version;
		this.response = response;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the strings back in the exact order writeToParcel wrote them; swapping two reads would
	 * put each value into the other's field. A null Parcel leaves every field unchanged.
	 */
	public void readFromParcel(Parcel in) {
		if(in != null){
			cmd = in.readString();
			version = in.readString();
			recordCount = in.readString();
			resId = in.readString();
			response = in.readString();
			restext = in.readString();
		}
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout that readFromParcel mirrors, so a new field must be added at
		// the same position in both methods.
		dest.writeString(cmd);
		dest.writeString(version);
		dest.writeString(recordCount);
		dest.writeString(resId);
		dest.writeString(response);
		dest.writeString(restext);
	}
	/**
	 * Required by Parcelable so the framework can build a Favour through the Parcel constructor,
	 * or an array of the given size whose elements start null.
	 */
	public static final Parcelable.Creator<Favour> CREATOR
			= new Parcelable.Creator<Favour>() {

		@Override
		public Favour createFromParcel(Parcel in) {
		    return new Favour(in);
		}

		@Override
		public Favour[] newArray(int size) {
		    return new Favour[size];
		}
	};
	

}
