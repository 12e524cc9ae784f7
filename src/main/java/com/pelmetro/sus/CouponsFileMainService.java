/*
 * Holds one download target: its byte size, the URL after redirects and the file name, as filled
 * in by getSusFileInfo.
 */
package com.pelmetro.sus;

public class CouponsFileMainService {

	public long size = 0;
	public String url = "";
	public String fileName = "";

	public CouponsFileMainService(long size, String url, String fileName) {
		this.size = size;
		this.url = url;
		this.fileName = fileName;
	}

}
