/*
 * Represents one extra coupon under a merchant, with its data filled through setters. createLayout
 * inflates a hasmore_layout row showing couponinfo1, couponinfo and couponinfo1sum, plus a
 * download button. The unit itself is the button's click listener and passes the stored activity
 * and couponID to CoupDetailTemplate.downCoupon. couponID must therefore be set before the click,
 * though not before the row is built.
 */
package com.pelmetro.framework.unit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.CoupDetailTemplate;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class haveMoreUnit extends DrawUnit implements View.OnClickListener {
	private String merchantID;
	private String couponID;
	private String Couponitem;
	private String couponinfo;
	private String couponinfo1;
	private String couponinfo1sum;
	private String Discount;
	private String DownCount;
	private String merchantName;
	/**
	 * Starts as an empty string rather than null, unlike the other fields.
	 */
	private String Lable = "";// 分类

	private LayoutInflater mInflater = null;

	public String getCouponinfo1() {
		return couponinfo1;
	}

	public void setCouponinfo1(String couponinfo1) {
		this.couponinfo1 = couponinfo1;
	}

	public String getCouponinfo1sum() {
		return couponinfo1sum;
	}

	public void setCouponinfo1sum(String couponinfo1sum) {
		this.couponinfo1sum = couponinfo1sum;
	}

	/**
	 * Set by the constructor and read only when the download button is clicked.
	 */
	private Activity activity = null;

	public haveMoreUnit(Activity pContext) {
		super(pContext);
		this.activity = pContext;
	}

	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}

	/**
	 * Inflates a new row on each call. The view with id couponItem receives couponinfo, and each
	 * text is copied as stored, null included.
	 */
	@Override
	public View createLayout(LayoutInflater infalter) {
		// Remembers the first inflater passed in, which setMInflater can replace. This method
		// inflates with its argument either way.
		if (null == this.mInflater) {
			this.mInflater = infalter;
		}
		LinearLayout hasmore_layout = (LinearLayout) infalter.inflate(
				R.layout.hasmore_layout, null);

		TextView couponinfo1 = (TextView) hasmore_layout
				.findViewById(R.id.couponinfo1);
		couponinfo1.setText(this.couponinfo1);
		TextView couponItem = (TextView) hasmore_layout
				.findViewById(R.id.couponItem);
		couponItem.setText(this.couponinfo);
		TextView couponinfosum = (TextView) hasmore_layout
				.findViewById(R.id.couponinfo1sum);
		couponinfosum.setText(this.couponinfo1sum);
		TextView peramt = (TextView) hasmore_layout.findViewById(R.id.permant);

		ImageButton downCoupon = (ImageButton) hasmore_layout
				.findViewById(R.id.downloadCoupons);
		// Made non-focusable so the button does not take focus from its row. Its clicks route to
		// onClick below.
		downCoupon.setFocusable(false);
		downCoupon.setOnClickListener(this);
		return hasmore_layout;

	}

	/**
	 * Clicks from views other than the download button fall through to the empty default.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.downloadCoupons:
			CoupDetailTemplate coupDetemplate = new CoupDetailTemplate();
			coupDetemplate.downCoupon(activity, couponID);
			break;

		default:
			break;
		}

	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getCouponitem() {
		return Couponitem;
	}

	public void setCouponitem(String couponitem) {
		Couponitem = couponitem;
	}

	public String getCouponinfo() {
		return couponinfo;
	}

	public void setCouponinfo(String couponinfo) {
		this.couponinfo = couponinfo;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getDownCount() {
		return DownCount;
	}

	public void setDownCount(String downCount) {
		DownCount = downCount;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getLable() {
		return Lable;
	}

	public void setLable(String lable) {
		Lable = lable;
	}

	public LayoutInflater getMInflater() {
		return mInflater;
	}

	public void setMInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

}
