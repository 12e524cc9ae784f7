/*
 * Holds one image: an id, a description and two urls, all fixed by the constructor. The
 * description and both urls have getters; the id has none.
 */
package com.mp.bean;

public class Image {
	private String imageId;
	private String imageDes;
	private String imageUrl;
	private String imageUrl2;

	public Image(String imageId, String imageDes, String imageUrl, String imageUrl2) {
		this.imageId = imageId;
		this.imageDes = imageDes;
		this.imageUrl = imageUrl;
		this.imageUrl2 = imageUrl2;
	}

	public String getImageDes() {
		return imageDes;
	}

	public String getImageURL() {
		return imageUrl;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}
}
