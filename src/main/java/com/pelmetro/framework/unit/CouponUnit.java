/*
 * Represents one coupon in a list, with its data filled through setters. createLayout inflates an
 * itemcoupon row showing the merchant name, coupon item, download count and coupon info, plus a
 * download button. The button is wired to one OnCouponListener kept per unit. On click, that
 * listener passes the unit's activity and couponID to CoupDetailTemplate.downCoupon. Because
 * couponID is read at click time, an id set after the row is built still applies to the next
 * click.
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

/**
 * 优惠券薄的适配器
 * 
 */
public class CouponUnit extends DrawUnit {

	private String merchantID = null;
	private String couponID = null;
	private String Couponitem = null;
	private String couponinfo = null;
	private String Discount = null;
	private String Downcount = null;
	private String merchantname = null;
	private String Label = null;
	/**
	 * Kept from the constructor so the download listener can hand it to CoupDetailTemplate.
	 */
	private Activity activity;
	public String merType;

	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}

	/**
	 * The Activity serves both as DrawUnit's context and as the activity later given to the coupon
	 * download.
	 */
	public CouponUnit(Activity act) {
		super(act);
		this.activity = act;
	}

	// 商户的经纬度
	public String mapX = null;
	// 商户的经纬度
	public String mapY = null;
	/** 打折图标类型 1:打折券 2:优惠券 3:抽奖活动 0:啥都不是(隐藏) */
	public String iconType = null;
	/** 商户地址 **/
	public String merAddress;

	public OnCouponListener getCouponDownListener() {
		return couponDownListener;
	}

	public void setCouponDownListener(OnCouponListener couponDownListener) {
		this.couponDownListener = couponDownListener;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	/**
	 * Created once per unit when the object is built. This initializer runs before the constructor
	 * assigns activity. The listener reads activity only when clicked, so it still sees the
	 * assigned value.
	 */
	private OnCouponListener couponDownListener = new OnCouponListener();

	/**
	 * An inner class, so it reaches the enclosing unit's activity and couponID. Clicks from views
	 * with any other id are ignored.
	 */
	public class OnCouponListener implements View.OnClickListener {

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
	}

	/**
	 * A flag that is only stored and read through its accessors here. createLayout does not
	 * consult it.
	 */
	private boolean isDownloadding = false;

	public boolean isDownloadding() {
		return isDownloadding;
	}

	public void setDownloadding(boolean isDownloadding) {
		this.isDownloadding = isDownloadding;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public String getCouponitem() {
		return Couponitem;
	}

	public String getCouponinfo() {
		return couponinfo;
	}

	public String getDiscount() {
		return Discount;
	}

	public String getDowncount() {
		return Downcount;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public String getLabel() {
		return Label;
	}

	public String getMerAddress() {
		return merAddress;
	}

	public void setMerAddress(String merAddress) {
		this.merAddress = merAddress;
	}

	/**
	 * Inflates a fresh row on every call and copies the current field values into it, null strings
	 * included. Discount, label, merType, address and the map fields are not shown.
	 */
	@Override
	public View createLayout(LayoutInflater infalter) {

		LinearLayout layout = (LinearLayout) infalter.inflate(
				R.layout.itemcoupon, null);
		TextView tvmerchantname = (TextView) layout
				.findViewById(R.id.merchantname);
		TextView tvCouponItem = (TextView) layout
				.findViewById(R.id.couponItem);
		TextView tvDowncount = (TextView) layout.findViewById(R.id.downCount);
		TextView tvCouponinfo = (TextView) layout.findViewById(R.id.couponinfo);

		tvmerchantname.setText(merchantname);
		tvCouponItem.setText(Couponitem);
		tvDowncount.setText(Downcount);
		tvCouponinfo.setText(couponinfo);
		ImageButton downCoupon = (ImageButton) layout
				.findViewById(R.id.downloadCoupons);
		// Making the button non-focusable keeps it from taking focus from the row that holds it.
		downCoupon.setFocusable(false);
		// Attaches whatever couponDownListener is set now. A listener swapped in later with
		// setCouponDownListener applies only to rows built after that.
		downCoupon.setOnClickListener(couponDownListener);

		return layout;

	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public void setCouponitem(String couponitem) {
		Couponitem = couponitem;
	}

	public void setCouponinfo(String couponinfo) {
		this.couponinfo = couponinfo;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public void setDowncount(String downcount) {
		Downcount = downcount;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public void setLabel(String label) {
		Label = label;
	}

	/**
	 * Returns the same field as getMerchantID.
	 */
	public String gerMerchantID() {
		return merchantID;
	}

	public String getCouponID() {
		return couponID;
	}

	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}

}
