/*
 * Holds one merchant detail reply: the offer, the merchant, its images and its coupons. Every part
 * starts null and is filled by its setter. The getters hand back the same objects and lists, so
 * changes made to a returned list show in this object.
 */
package com.mp.vo;

import com.mp.bean.Coupon;
import com.mp.bean.Favour;
import com.mp.bean.Image;
import com.mp.bean.Merchant;

import java.util.List;

public class GetMerchDetailVO {

	private Favour favour;
	private Merchant merchant;
	private List<Image> images;
	private List<Coupon> coupons;

	public Favour getFavour() {
		return favour;
	}

	public void setFavour(Favour favour) {
		this.favour = favour;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}
}
