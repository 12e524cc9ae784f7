/*
 * Holds one picture's strings and, in memory only, its decoded bitmap. Each field has a plain
 * getter and setter and starts null.
 */
package com.mp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture of a detail page: the big image url, the small one, and the local cache file. It
 * travels inside BitmapPre as an Intent extra, so the bitmap itself is not serialized.
 */
public class ImageMessage implements Serializable {
	/**
	 * A fixed version id. If it is changed, copies serialized under the old value can no longer be
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private String url;
	private String imgUrl;
	private String name;
	private String path;
	private String isNull;
	/**
	 * After the object is deserialized this field is null, and getImage returns null until
	 * setImage runs again.
	 */
	private transient Bitmap image;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
