/*
 * Holds map-list data for one merchant and its coupon, set only through setters. createLayout
 * inflates a map_list_item row showing the merchant name, label and address. Coordinates, list
 * number, per-person amount, discount, coupon item and ids are kept for callers through getters
 * but are not drawn by the row.
 */
package com.pelmetro.framework.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class MapItemUnit extends DrawUnit {

	private String couponID;
	private String merchantName;
	private String merchantID;
	private String mapX;
	private String mapY;
	private String listNo;
	private String label;
	private String address;
	private String peramt;
	private String discount;
	private String couponItem;

	public MapItemUnit(Context pContext) {
		super(pContext);
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMapX() {
		return mapX;
	}

	public void setMapX(String mapX) {
		this.mapX = mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public void setMapY(String mapY) {
		this.mapY = mapY;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getListNo() {
		return listNo;
	}

	public void setListNo(String listNo) {
		this.listNo = listNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPeramt() {
		return peramt;
	}

	public void setPeramt(String peramt) {
		this.peramt = peramt;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCouponItem() {
		return couponItem;
	}

	public void setCouponItem(String couponItem) {
		this.couponItem = couponItem;
	}

	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	/**
	 * Reset at the start of each createLayout, so it refers to the most recently built row.
	 */
	LinearLayout layout;

	private LayoutInflater mInflater = null;

	/**
	 * Always inflates a new row, because layout is set to null first. The inflater is stored only
	 * on the first call.
	 */
	@Override
	public View createLayout(LayoutInflater infalter) {
		layout = null;
		if (null == this.mInflater) {
			this.mInflater = infalter;
		}
		if (null == layout) {
			layout = (LinearLayout) infalter.inflate(R.layout.map_list_item,
					null);
		}

		TextView tvMerchantName = (TextView) layout
				.findViewById(R.id.merchantname);
		tvMerchantName.setText(merchantName);

		// 商圈
		TextView tvLabel = (TextView) layout.findViewById(R.id.Label);

		// The label is forced visible regardless of the layout default. A null label or address is
		// shown as an empty string rather than the text null, so a null address gives a blank
		// address line.
		tvLabel.setVisibility(TextView.VISIBLE);
		tvLabel.setText((label == null) ? "" : label);
		TextView merAddress = (TextView) layout.findViewById(R.id.merAddress);
		merAddress.setText((address == null ? "" : address));

		return layout;
	}

	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}

}
